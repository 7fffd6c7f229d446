/*
 * Turns layout resource ids and inflated root views into ViewDataBinding objects for the Android
 * data binding runtime. Two static tables, one keyed by resource id and one by root tag, cover the
 * same 49 layouts. getDataBinder turns a resource id into a case number through layoutIds and
 * checks the root view's tag against that layout's name. The matching case then either hands the
 * root to a binding's one-argument constructor, or maps the view tree through the nested Views
 * helper, clears the mapped tags, attaches the binding to its root and invalidates it. getLayoutId
 * does the reverse lookup from tag to resource id, convertBrIdToString names variable ids, and
 * collectDependencies adds the library's base adapters mapper, so the tables and the switch must
 * agree.
 */
package solmenia.app.tvremote;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.ActivityListDeviceBinding;
import app.binding.ActivityMainBinding;
import app.binding.ActivitySlidePhotoBinding;
import app.binding.ActivityUpgradePremiumBinding;
import app.binding.ActivityUpgradePremiumOptionsBinding;
import app.binding.ActivityUpgradePremiumSwitchBinding;
import app.binding.AlbumsBindingImpl;
import app.binding.AppItemBinding;
import app.binding.ButtonLabelBinding;
import app.binding.ChannelItemBinding;
import app.binding.ChannelListBinding;
import app.binding.ContentMainBinding;
import app.binding.FragmentAllAlbumBinding;
import app.binding.FragmentAllMediaBinding;
import app.binding.FragmentAppsBinding;
import app.binding.FragmentAudiosBinding;
import app.binding.FragmentCastControlBinding;
import app.binding.FragmentGooglePhotosBinding;
import app.binding.FragmentSongAlbumsBinding;
import app.binding.FragmentSongArtistsBinding;
import app.binding.FragmentSongsBinding;
import app.binding.FragmentVideosBinding;
import app.binding.FragmentYoutubeBinding;
import app.binding.PhotoBucketViewModel;
import app.binding.ProgressListBinding;
import app.binding.RecyclerItemAppRokuBinding;
import app.binding.RecyclerItemAppSonyBinding;
import app.binding.RecyclerItemDeviceBinding;
import app.binding.RecyclerItemGoogleDriveBinding;
import app.binding.RecyclerItemHeaderBinding;
import app.binding.RecyclerItemIptvBinding;
import app.binding.RecyclerItemM3uItemBinding;
import app.binding.RecyclerItemMediaBinding;
import app.binding.RecyclerItemNativeAdBinding;
import app.binding.RecyclerItemProgressLoadingBinding;
import app.binding.RecyclerItemSlideBinding;
import app.binding.RecyclerItemSongAlbumBinding;
import app.binding.RecyclerItemSongBinding;
import app.binding.RecyclerItemYoutubeBinding;
import app.binding.RemoteControlBinding;
import app.binding.RemoteControlBindingBase;
import app.binding.RemoteControlLayoutBinding;
import app.binding.RemoteControlLayoutBinding2;
import app.binding.RemoteControlPanelBinding;
import app.binding.RemoteFiretvLayoutBinding;
import app.binding.RemoteLayoutBinding;
import app.binding.RemoteSetupBinding;
import app.binding.SearchBoxBinding;
import app.binding.SettingsItemBinding;
import app.binding.SettingsItemBinding2;
import app.binding.SignInBinding;
import app.binding.TabLanguageBinding;

/**
 * Extends the androidx DataBinderMapper and holds no instance fields, so every method reads only
 * the static tables filled in the two static blocks, and any instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // layout resource id -> index used by getDataBinder
  public static final SparseIntArray layoutIds = new SparseIntArray(49);

  static {
    // Case numbers run from 1 to 49 without gaps, in the order of these puts, and each must match
    // a case of the same layout in the switch of getDataBinder. The number 0 stays unused because
    // SparseIntArray.get returns it for an absent key.
    layoutIds.put(R.layout.activity_list_device, 1);
    layoutIds.put(R.layout.activity_main, 2);
    layoutIds.put(R.layout.activity_slide_photo, 3);
    layoutIds.put(R.layout.activity_upgrade_premium, 4);
    layoutIds.put(R.layout.activity_upgrade_premium_options, 5);
    layoutIds.put(R.layout.activity_upgrade_premium_switch, 6);
    layoutIds.put(R.layout.content_main, 7);
    layoutIds.put(R.layout.fragment_all_album, 8);
    layoutIds.put(R.layout.fragment_all_media, 9);
    layoutIds.put(R.layout.fragment_apps, 10);
    layoutIds.put(R.layout.fragment_audios, 11);
    layoutIds.put(R.layout.fragment_cast_control, 12);
    layoutIds.put(R.layout.fragment_casts, 13);
    layoutIds.put(R.layout.fragment_google_drive, 14);
    layoutIds.put(R.layout.fragment_google_photos, 15);
    layoutIds.put(R.layout.fragment_guide_roku_dialog, 16);
    layoutIds.put(R.layout.fragment_image_online, 17);
    layoutIds.put(R.layout.fragment_iptv, 18);
    layoutIds.put(R.layout.fragment_iptv_channels, 19);
    layoutIds.put(R.layout.fragment_keyboard, 20);
    layoutIds.put(R.layout.fragment_photos, 21);
    layoutIds.put(R.layout.fragment_remote, 22);
    layoutIds.put(R.layout.fragment_screen_mirror, 23);
    layoutIds.put(R.layout.fragment_settings, 24);
    layoutIds.put(R.layout.fragment_song_albums, 25);
    layoutIds.put(R.layout.fragment_song_artists, 26);
    layoutIds.put(R.layout.fragment_songs, 27);
    layoutIds.put(R.layout.fragment_videos, 28);
    layoutIds.put(R.layout.fragment_youtube, 29);
    layoutIds.put(R.layout.recycler_item_album, 30);
    layoutIds.put(R.layout.recycler_item_app, 31);
    layoutIds.put(R.layout.recycler_item_app_roku, 32);
    layoutIds.put(R.layout.recycler_item_app_sony, 33);
    layoutIds.put(R.layout.recycler_item_device, 34);
    layoutIds.put(R.layout.recycler_item_google_drive, 35);
    layoutIds.put(R.layout.recycler_item_header, 36);
    layoutIds.put(R.layout.recycler_item_iptv, 37);
    layoutIds.put(R.layout.recycler_item_m3uitem, 38);
    layoutIds.put(R.layout.recycler_item_media, 39);
    layoutIds.put(R.layout.recycler_item_native_ad, 40);
    layoutIds.put(R.layout.recycler_item_progress_loading, 41);
    layoutIds.put(R.layout.recycler_item_slide, 42);
    layoutIds.put(R.layout.recycler_item_song, 43);
    layoutIds.put(R.layout.recycler_item_song_album, 44);
    layoutIds.put(R.layout.recycler_item_song_artist, 45);
    layoutIds.put(R.layout.recycler_item_youtube, 46);
    layoutIds.put(R.layout.remote_combine_layout, 47);
    layoutIds.put(R.layout.remote_firetv_layout, 48);
    // A new layout needs a put here, a tag in layoutIdsByTag and a case in the switch, all naming
    // the same layout, or lookups in one direction will miss it.
    layoutIds.put(R.layout.remote_roku_layout, 49);
  }

  /**
   * Builds a new list on every call holding one new base adapters mapper, so the runtime can also
   * consult that library's mapper; the list capacity of 1 fits that single entry.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // The size hint matches the one mapper added below; adding more dependencies only grows the
    // list.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for one inflated root view. The resource id becomes a case number, the
   * root's tag is checked, and the case returns a finished binding or throws. Example:
   * R.layout.fragment_audios gives case 11, which accepts only the tag "layout/fragment_audios_0"
   * and maps three slots.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an id missing from layoutIds, so an unknown layout skips the
    // whole switch and ends in the null return at the bottom.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag of the root names the layout it was inflated from. It is read only for known
      // layouts, so an unknown id never touches the view.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a case form, so the call fails
      // with a RuntimeException rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag "layout/<name>_0" of its own layout; any other value, such
      // as a tag of another layout, ends in an IllegalArgumentException that quotes the received
      // tag.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_list_device_0".equals(tag)) {
            Object viewIds = ActivityListDeviceBinding.viewsWithIds;
            // Views.mapBindings fills an array of 10 slots from the tree under the root, slot 0
            // being the root itself. The casts below throw ClassCastException if the view at a
            // slot has another type, so a change of view type in the layout needs the matching
            // cast changed here.
            Object[] views = Views.mapBindings(component, view, 10, null, ActivityListDeviceBinding.viewsWithIds);
            ImageButton button = (ImageButton) views[6];
            LinearLayout layout = (LinearLayout) views[9];
            ConstraintLayout layout1 = (ConstraintLayout) views[3];
            LinearLayout layout2 = (LinearLayout) views[1];
            ProgressBar bar = (ProgressBar) views[7];
            RecyclerView view1 = (RecyclerView) views[4];
            TextView view2 = (TextView) views[8];
            TextView view3 = (TextView) views[2];
            TextView view4 = (TextView) views[5];
            // The constructor takes the views in its parameter order, not slot order, and keeps
            // some of them as fields such as rvDevices and textView, which the lines below read
            // back.
            ActivityListDeviceBinding binding = new ActivityListDeviceBinding(component, view, button, layout, layout1, layout2, view1, view3);
            // -1L has all 64 bits set, so every dirty flag of the new binding starts set before
            // invalidateAll is called.
            binding.dirtyFlags = -1L;
            // These views carried tags that mapBindings used to place them in their slots.
            // Clearing them must come after the mapping, since before it the slots would not yet
            // be filled.
            binding.layoutDevices.setTag(null);
            binding.layoutSecondary.setTag(null);
            ((ConstraintLayout) views[0]).setTag(null);
            binding.rvDevices.setTag(null);
            binding.textView.setTag(null);
            // Under R.id.dataBinding the binding can be found again from its root, as
            // DataBindingUtil.getBinding does, instead of being built a second time for the same
            // view.
            view.setTag(R.id.dataBinding, binding);
            // Called only after the flags, the cleared tags and the root's binding tag are all in
            // place; the binding is returned right after it.
            binding.invalidateAll();
            return binding;
          }
          // Reached when the id names activity_list_device but the root's tag is any other value;
          // the message quotes the tag to show what the root carried.
          throw new IllegalArgumentException("The tag for activity_list_device is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_main_0".equals(tag)) {
            Object viewIds = ActivityMainBinding.viewsWithIds;
            // Six slots: the root ConstraintLayout at 0 and five views placed through
            // ActivityMainBinding.viewsWithIds, which maps view ids to slot numbers.
            Object[] views = Views.mapBindings(component, view, 6, null, ActivityMainBinding.viewsWithIds);
            AppBarLayout layout = (AppBarLayout) views[1];
            ConstraintLayout layout1 = (ConstraintLayout) views[0];
            LinearLayout layout2 = (LinearLayout) views[5];
            RelativeLayout layout3 = (RelativeLayout) views[4];
            BottomNavigationView view1 = (BottomNavigationView) views[3];
            Toolbar toolbar = (Toolbar) views[2];
            // The root at slot 0 is also passed to the constructor, which exposes it as
            // constraintLayout, read back on the next line.
            ActivityMainBinding binding = new ActivityMainBinding(component, view, layout1, layout2, view1, toolbar);
            binding.dirtyFlags = -1L;
            // Of the mapped views, only the root's tag is cleared here; the other views go to the
            // constructor with their tags unchanged.
            binding.constraintLayout.setTag(null);
            // stores the binding on its root view
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_slide_photo_0".equals(tag)) {
            // This case does no mapping of its own: it passes the root to the binding's
            // one-argument constructor and returns what that constructor builds, with no flag or
            // tag work here.
            return new ActivitySlidePhotoBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_slide_photo is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_upgrade_premium_0".equals(tag)) {
            Object viewIds = ActivityUpgradePremiumBinding.viewsWithIds;
            // Fifteen slots: the root at 0 and fourteen views at slots 1 to 14. Slot 5 is typed as
            // a plain View, so any view type is accepted there.
            Object[] views = Views.mapBindings(component, view, 15, null, ActivityUpgradePremiumBinding.viewsWithIds);
            ImageButton button = (ImageButton) views[3];
            Button button1 = (Button) views[10];
            Button button2 = (Button) views[13];
            Button button3 = (Button) views[9];
            LinearLayout layout = (LinearLayout) views[6];
            RelativeLayout layout1 = (RelativeLayout) views[2];
            LinearLayout layout2 = (LinearLayout) views[1];
            LinearLayout layout3 = (LinearLayout) views[4];
            LinearLayout layout4 = (LinearLayout) views[7];
            TextView view1 = (TextView) views[11];
            TextView view2 = (TextView) views[12];
            TextView view3 = (TextView) views[14];
            TextView view4 = (TextView) views[8];
            View view5 = (View) views[5];
            // All fourteen child views are passed in the constructor's parameter order, for
            // example slot 3 first, then 10, 13 and 9, so any change to the constructor's
            // parameters needs this list reordered to match.
            ActivityUpgradePremiumBinding binding = new ActivityUpgradePremiumBinding(component, view, button, button1, button2, button3, layout, layout1, layout2,
                layout3, layout4, view1, view2, view3, view4, view5);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_upgrade_premium is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_upgrade_premium_options_0".equals(tag)) {
            Object viewIds = ActivityUpgradePremiumOptionsBinding.viewsWithIds;
            // 23 slots with the root RelativeLayout at 0. Buttons, ImageViews, TextViews and
            // RelativeLayouts are read from slots 8 to 22 in groups, and the argument list follows
            // the constructor's parameters, not slot order.
            Object[] views = Views.mapBindings(component, view, 23, null, ActivityUpgradePremiumOptionsBinding.viewsWithIds);
            ImageButton button = (ImageButton) views[3];
            Button button1 = (Button) views[21];
            Button button2 = (Button) views[17];
            Button button3 = (Button) views[13];
            Button button4 = (Button) views[9];
            ImageView view1 = (ImageView) views[18];
            ImageView view2 = (ImageView) views[14];
            ImageView view3 = (ImageView) views[10];
            LinearLayout layout = (LinearLayout) views[6];
            RelativeLayout layout1 = (RelativeLayout) views[2];
            LinearLayout layout2 = (LinearLayout) views[1];
            RelativeLayout layout3 = (RelativeLayout) views[20];
            RelativeLayout layout4 = (RelativeLayout) views[16];
            RelativeLayout layout5 = (RelativeLayout) views[12];
            LinearLayout layout6 = (LinearLayout) views[4];
            LinearLayout layout7 = (LinearLayout) views[7];
            RelativeLayout layout8 = (RelativeLayout) views[8];
            TextView view4 = (TextView) views[19];
            TextView view5 = (TextView) views[15];
            TextView view6 = (TextView) views[11];
            TextView view7 = (TextView) views[22];
            View view8 = (View) views[5];
            ActivityUpgradePremiumOptionsBinding binding = new ActivityUpgradePremiumOptionsBinding(component, view, button, button1, button2, button3, button4, view1, view2, view3,
                layout, layout1, layout2, layout4, layout5, layout6, layout7, layout8, view4, view5,
                view6, view7, view8);
            binding.dirtyFlags = -1L;
            ((RelativeLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_upgrade_premium_options is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_upgrade_premium_switch_0".equals(tag)) {
            Object viewIds = ActivityUpgradePremiumSwitchBinding.viewsWithIds;
            // Sixteen slots with a Switch at 11 and a CardView at 13; each cast fails with
            // ClassCastException if the layout puts another view type at that slot.
            Object[] views = Views.mapBindings(component, view, 16, null, ActivityUpgradePremiumSwitchBinding.viewsWithIds);
            ImageButton button = (ImageButton) views[3];
            Button button1 = (Button) views[14];
            CardView view1 = (CardView) views[13];
            LinearLayout layout = (LinearLayout) views[6];
            RelativeLayout layout1 = (RelativeLayout) views[2];
            LinearLayout layout2 = (LinearLayout) views[1];
            RelativeLayout layout3 = (RelativeLayout) views[12];
            LinearLayout layout4 = (LinearLayout) views[4];
            RelativeLayout layout5 = (RelativeLayout) views[8];
            Switch switchView = (Switch) views[11];
            TextView view2 = (TextView) views[10];
            TextView view3 = (TextView) views[9];
            TextView view4 = (TextView) views[7];
            TextView view5 = (TextView) views[15];
            View view6 = (View) views[5];
            // Argument order follows the constructor's parameters, so moving a view to another
            // slot in the layout means updating both its cast above and its place here.
            ActivityUpgradePremiumSwitchBinding binding = new ActivityUpgradePremiumSwitchBinding(component, view, button, button1, layout, layout1, layout2, layout4, layout5, switchView,
                view2, view3, view4, view5, view6);
            binding.dirtyFlags = -1L;
            ((RelativeLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_upgrade_premium_switch is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/content_main_0".equals(tag)) {
            // With null for both the includes table and the id table, mapBindings fills just the
            // root's slot, so the binding gets the component, the root and 0 and no child views.
            Object[] views = Views.mapBindings(component, view, 1, null, null);
            ContentMainBinding binding = new ContentMainBinding(component, view, 0);
            binding.dirtyFlags = -1L;
            ((ConstraintLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_all_album_0".equals(tag)) {
            // fragment_all_album is handed straight to its binding's one-argument constructor; as
            // in the other short cases, that constructor does all the setup.
            return new FragmentAllAlbumBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_all_album is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_all_media_0".equals(tag)) {
            return new FragmentAllMediaBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_all_media is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_apps_0".equals(tag)) {
            return new FragmentAppsBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_apps is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_audios_0".equals(tag)) {
            Object viewIds = FragmentAudiosBinding.viewsWithIds;
            // Three slots: root LinearLayout at 0, TabLayout at 1 and ViewPager2 at 2.
            // fragment_photos and fragment_videos map the same shape through their own id tables.
            Object[] views = Views.mapBindings(component, view, 3, null, FragmentAudiosBinding.viewsWithIds);
            TabLayout layout = (TabLayout) views[1];
            ViewPager2 pager = (ViewPager2) views[2];
            FragmentAudiosBinding binding = new FragmentAudiosBinding(component, view, layout, pager);
            binding.dirtyFlags = -1L;
            ((LinearLayout) views[0]).setTag(null);
            // Besides the root, only the TabLayout's tag is cleared; the ViewPager2 at slot 2
            // keeps the tag it had.
            binding.tabLayout.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_audios is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_cast_control_0".equals(tag)) {
            return new FragmentCastControlBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_cast_control is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_casts_0".equals(tag)) {
            // The binding class here does not follow the layout's name: fragment_casts is built as
            // SettingsItemBinding2, so a search by layout name will not find it.
            return new SettingsItemBinding2(view);
          }
          throw new IllegalArgumentException("The tag for fragment_casts is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/fragment_google_drive_0".equals(tag)) {
            // fragment_google_drive is built as SignInBinding; a change to either layout or class
            // has to be checked against this pairing.
            return new SignInBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_google_drive is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/fragment_google_photos_0".equals(tag)) {
            return new FragmentGooglePhotosBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_google_photos is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/fragment_guide_roku_dialog_0".equals(tag)) {
            // fragment_guide_roku_dialog is built as ButtonLabelBinding, another pairing not shown
            // by the class name.
            return new ButtonLabelBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_guide_roku_dialog is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_image_online_0".equals(tag)) {
            // fragment_image_online is built as ChannelListBinding, whose one-argument constructor
            // receives the root.
            return new ChannelListBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_online is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_iptv_0".equals(tag)) {
            // No id table is given, so both children are placed by their binding tags alone: the
            // RecyclerView in slot 1 and the TextView in slot 2.
            Object[] views = Views.mapBindings(component, view, 3, null, null);
            TextView view1 = (TextView) views[2];
            RecyclerView view2 = (RecyclerView) views[1];
            ChannelItemBinding binding = new ChannelItemBinding(component, view, view1, view2);
            // This binding class names its flag field mDirtyFlags, as SearchBoxBinding and
            // TabLanguageBinding also do, while most others here use dirtyFlags; the name must
            // match the class being built.
            binding.mDirtyFlags = -1L;
            ((ConstraintLayout) views[0]).setTag(null);
            // Both children lose their tags along with the root, since both were placed through
            // the tags mapBindings read.
            binding.titleText.setTag(null);
            binding.itemList.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_iptv is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/fragment_iptv_channels_0".equals(tag)) {
            // fragment_iptv_channels is built as ProgressListBinding from the root alone.
            return new ProgressListBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_iptv_channels is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/fragment_keyboard_0".equals(tag)) {
            Object viewIds = SearchBoxBinding.sViewsWithIds;
            // SearchBoxBinding keeps its id table in sViewsWithIds. Two slots: the root
            // LinearLayout and the EditText at 1, the only view passed to the constructor.
            Object[] views = Views.mapBindings(component, view, 2, null, SearchBoxBinding.sViewsWithIds);
            EditText text = (EditText) views[1];
            SearchBoxBinding binding = new SearchBoxBinding(component, view, text);
            binding.mDirtyFlags = -1L;
            ((LinearLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_keyboard is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/fragment_photos_0".equals(tag)) {
            Object viewIds = TabLanguageBinding.sViewsWithIds;
            // fragment_photos is built as TabLanguageBinding, whose TabLayout field is named tabs,
            // not tabLayout as in the audio and video fragments.
            Object[] views = Views.mapBindings(component, view, 3, null, TabLanguageBinding.sViewsWithIds);
            TabLayout layout = (TabLayout) views[1];
            ViewPager2 pager = (ViewPager2) views[2];
            TabLanguageBinding binding = new TabLanguageBinding(component, view, layout, pager);
            binding.mDirtyFlags = -1L;
            ((LinearLayout) views[0]).setTag(null);
            binding.tabs.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_photos is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/fragment_remote_0".equals(tag)) {
            Object includeIds = RemoteLayoutBinding.viewIdTable;
            // Here the includes table viewIdTable goes in the fourth argument and the id table is
            // null, so mapBindings places the bindings of included layouts in slots 1 to 7, with
            // only the root as a view at slot 0; each cast below is to a binding type.
            Object[] views = Views.mapBindings(component, view, 8, RemoteLayoutBinding.viewIdTable, null);
            // Slots 1 to 5 are cast to RemoteControlLayoutBinding, slot 6 to
            // RemoteControlBindingBase and slot 7 to RemoteControlBinding; a different binding
            // type in the include table makes the cast throw ClassCastException.
            RemoteControlLayoutBinding fourthRowBinding = (RemoteControlLayoutBinding) views[4];
            RemoteControlBindingBase padBinding = (RemoteControlBindingBase) views[6];
            RemoteControlLayoutBinding secondRowBinding = (RemoteControlLayoutBinding) views[2];
            RemoteControlBinding footerBinding = (RemoteControlBinding) views[7];
            RemoteControlLayoutBinding firstRowBinding = (RemoteControlLayoutBinding) views[1];
            RemoteControlLayoutBinding fifthRowBinding = (RemoteControlLayoutBinding) views[5];
            RemoteControlLayoutBinding thirdRowBinding = (RemoteControlLayoutBinding) views[3];
            // The seven include bindings go to the constructor in its own order, not slot order:
            // slot 4 first, then 6, 2, 7, 1, 5 and 3.
            RemoteLayoutBinding binding = new RemoteLayoutBinding(component, view, fourthRowBinding, padBinding, secondRowBinding, footerBinding, firstRowBinding, fifthRowBinding, thirdRowBinding);
            binding.dirtyFlags = -1L;
            // The seven includes (fourthRow = topInclude, pad = statusInclude, secondRow = centerInclude,
            // footer = remoteInclude, firstRow = bottomInclude, fifthRow = extraInclude, thirdRow =
            // footerInclude) are linked to this parent binding by MainLayoutBinding's constructor
            // (setContainedBinding is protected; it skips an absent include).
            ((RelativeLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_remote is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/fragment_screen_mirror_0".equals(tag)) {
            Object viewIds = RemoteSetupBinding.viewIndexMap;
            // Fourteen slots through RemoteSetupBinding.viewIndexMap: a SegmentedGroup at slot 2,
            // three RadioButtons at slots 3 to 5, and Buttons at 9, 11 and 13 around the EditText
            // at 12.
            Object[] views = Views.mapBindings(component, view, 14, null, RemoteSetupBinding.viewIndexMap);
            Button button = (Button) views[11];
            Button button1 = (Button) views[13];
            Button button2 = (Button) views[9];
            EditText text = (EditText) views[12];
            LinearLayout layout = (LinearLayout) views[10];
            RelativeLayout layout1 = (RelativeLayout) views[1];
            RelativeLayout layout2 = (RelativeLayout) views[8];
            RadioButton button3 = (RadioButton) views[3];
            RadioButton button4 = (RadioButton) views[5];
            RadioButton button5 = (RadioButton) views[4];
            SegmentedGroup group = (SegmentedGroup) views[2];
            TextView view1 = (TextView) views[6];
            TextView view2 = (TextView) views[7];
            // Thirteen child views go to the constructor in its parameter order; the three Buttons
            // come first, by slot 11, 13 and 9.
            RemoteSetupBinding binding = new RemoteSetupBinding(component, view, button, button1, button2, text, layout, layout1, layout2, button3,
                button4, button5, group, view1, view2);
            binding.dirtyFlags = -1L;
            ((RelativeLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_screen_mirror is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/fragment_settings_0".equals(tag)) {
            // fragment_settings is built as SettingsItemBinding, while fragment_casts uses
            // SettingsItemBinding2.
            return new SettingsItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/fragment_song_albums_0".equals(tag)) {
            return new FragmentSongAlbumsBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_song_albums is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/fragment_song_artists_0".equals(tag)) {
            return new FragmentSongArtistsBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_song_artists is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/fragment_songs_0".equals(tag)) {
            return new FragmentSongsBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_songs is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/fragment_videos_0".equals(tag)) {
            Object viewIds = FragmentVideosBinding.viewsWithIds;
            // Same three-slot shape as fragment_audios, through FragmentVideosBinding's own id
            // table, with the TabLayout's tag cleared below.
            Object[] views = Views.mapBindings(component, view, 3, null, FragmentVideosBinding.viewsWithIds);
            TabLayout layout = (TabLayout) views[1];
            ViewPager2 pager = (ViewPager2) views[2];
            FragmentVideosBinding binding = new FragmentVideosBinding(component, view, layout, pager);
            binding.dirtyFlags = -1L;
            ((LinearLayout) views[0]).setTag(null);
            binding.tabLayout.setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for fragment_videos is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/fragment_youtube_0".equals(tag)) {
            return new FragmentYoutubeBinding(view);
          }
          throw new IllegalArgumentException("The tag for fragment_youtube is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/recycler_item_album_0".equals(tag)) {
            // recycler_item_album is built as PhotoBucketViewModel, which is still returned as a
            // ViewDataBinding.
            return new PhotoBucketViewModel(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_album is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/recycler_item_app_0".equals(tag)) {
            // recycler_item_app is built as AppItemBinding, while the Roku and Sony variants below
            // have their own classes.
            return new AppItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_app is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/recycler_item_app_roku_0".equals(tag)) {
            return new RecyclerItemAppRokuBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_app_roku is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/recycler_item_app_sony_0".equals(tag)) {
            return new RecyclerItemAppSonyBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_app_sony is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/recycler_item_device_0".equals(tag)) {
            return new RecyclerItemDeviceBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_device is invalid. Received: " + tag);
        }
        case  35: {
          if ("layout/recycler_item_google_drive_0".equals(tag)) {
            return new RecyclerItemGoogleDriveBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_google_drive is invalid. Received: " + tag);
        }
        case  36: {
          if ("layout/recycler_item_header_0".equals(tag)) {
            Object viewIds = RecyclerItemHeaderBinding.viewsWithIds;
            // Two slots: the root LinearLayout at 0 and the TextView at 1. Only the root's tag is
            // cleared before the binding is attached.
            Object[] views = Views.mapBindings(component, view, 2, null, RecyclerItemHeaderBinding.viewsWithIds);
            TextView view1 = (TextView) views[1];
            RecyclerItemHeaderBinding binding = new RecyclerItemHeaderBinding(component, view, view1);
            binding.dirtyFlags = -1L;
            ((LinearLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for recycler_item_header is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/recycler_item_iptv_0".equals(tag)) {
            return new RecyclerItemIptvBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_iptv is invalid. Received: " + tag);
        }
        case  38: {
          if ("layout/recycler_item_m3uitem_0".equals(tag)) {
            return new RecyclerItemM3uItemBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_m3uitem is invalid. Received: " + tag);
        }
        case  39: {
          if ("layout/recycler_item_media_0".equals(tag)) {
            return new RecyclerItemMediaBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_media is invalid. Received: " + tag);
        }
        case  40: {
          if ("layout/recycler_item_native_ad_0".equals(tag)) {
            Object viewIds = RecyclerItemNativeAdBinding.viewsWithIds;
            // Two slots, with the TemplateView at slot 1 as the single view passed to the
            // constructor.
            Object[] views = Views.mapBindings(component, view, 2, null, RecyclerItemNativeAdBinding.viewsWithIds);
            TemplateView view1 = (TemplateView) views[1];
            RecyclerItemNativeAdBinding binding = new RecyclerItemNativeAdBinding(component, view, view1);
            binding.dirtyFlags = -1L;
            ((LinearLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for recycler_item_native_ad is invalid. Received: " + tag);
        }
        case  41: {
          if ("layout/recycler_item_progress_loading_0".equals(tag)) {
            Object viewIds = RecyclerItemProgressLoadingBinding.viewsWithIds;
            // Two slots: the root LinearLayout and a ProgressBar at 1. The constructor takes only
            // the component, the root and 0.
            Object[] views = Views.mapBindings(component, view, 2, null, RecyclerItemProgressLoadingBinding.viewsWithIds);
            ProgressBar bar = (ProgressBar) views[1];
            RecyclerItemProgressLoadingBinding binding = new RecyclerItemProgressLoadingBinding(component, view, 0);
            binding.dirtyFlags = -1L;
            ((LinearLayout) views[0]).setTag(null);
            view.setTag(R.id.dataBinding, binding);
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for recycler_item_progress_loading is invalid. Received: " + tag);
        }
        case  42: {
          if ("layout/recycler_item_slide_0".equals(tag)) {
            return new RecyclerItemSlideBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_slide is invalid. Received: " + tag);
        }
        case  43: {
          if ("layout/recycler_item_song_0".equals(tag)) {
            return new RecyclerItemSongBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_song is invalid. Received: " + tag);
        }
        case  44: {
          if ("layout/recycler_item_song_album_0".equals(tag)) {
            return new RecyclerItemSongAlbumBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_song_album is invalid. Received: " + tag);
        }
        case  45: {
          if ("layout/recycler_item_song_artist_0".equals(tag)) {
            // recycler_item_song_artist is built as AlbumsBindingImpl, a name that matches neither
            // the layout nor the other song item classes.
            return new AlbumsBindingImpl(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_song_artist is invalid. Received: " + tag);
        }
        case  46: {
          if ("layout/recycler_item_youtube_0".equals(tag)) {
            return new RecyclerItemYoutubeBinding(view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_youtube is invalid. Received: " + tag);
        }
        case  47: {
          if ("layout/remote_combine_layout_0".equals(tag)) {
            // remote_combine_layout is built as RemoteControlLayoutBinding2, a class separate from
            // the RemoteControlLayoutBinding used for the included rows of fragment_remote.
            return new RemoteControlLayoutBinding2(view);
          }
          throw new IllegalArgumentException("The tag for remote_combine_layout is invalid. Received: " + tag);
        }
        case  48: {
          if ("layout/remote_firetv_layout_0".equals(tag)) {
            return new RemoteFiretvLayoutBinding(view);
          }
          throw new IllegalArgumentException("The tag for remote_firetv_layout is invalid. Received: " + tag);
        }
        case  49: {
          if ("layout/remote_roku_layout_0".equals(tag)) {
            // Case 49 is the last put in layoutIds, so remote_roku_layout, built as
            // RemoteControlPanelBinding, closes the range.
            return new RemoteControlPanelBinding(view);
          }
          throw new IllegalArgumentException("The tag for remote_roku_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for an id missing from layoutIds, since every case from 1 to 49 either returns
    // a binding or throws.
    return null;
  }

  /**
   * Overload for a layout inflated as several root views. An empty array gives null before any
   * lookup. For a known layout the first view must carry a tag or a RuntimeException is thrown;
   * every other path returns null, as no case builds a binding from several roots.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below is never read from an empty array.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root is inspected; the other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The layout id for a root tag "layout/<name>_0", or 0 for a tag of no layout here; DataBindingUtil.bind
   * uses it for a view inflated without data binding.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 at once, the same value an unlisted tag gets below.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/fragment_apps_0" yields R.layout.fragment_apps, while
    // "layout/fragment_apps_1" or any other unlisted string gets null from the map and so 0. The
    // Integer is unboxed only after the null check.
    Integer id = layoutIdsByTag.get(tag);
    return id == null ? 0 : id;
  }

  /** The name of a binding variable id; only the catch-all id 0 ("_all") exists here. */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id other than 0 gives null.
    return brNames.get(localId);
  }

  // root tag -> layout resource id, the same layouts as layoutIds
  private static final HashMap<String, Integer> layoutIdsByTag = new HashMap<String, Integer>(49);

  /**
   * Variable id to name, with capacity 1 for its one entry; read only by convertBrIdToString.
   */
  private static final SparseArray<String> brNames = new SparseArray<String>(1);

  static {
    // This block must stay below the declarations of layoutIdsByTag and brNames: static
    // initializers run in text order, and using these fields by name before their declarations
    // does not compile. Each tag here must equal the string its case compares in getDataBinder.
    layoutIdsByTag.put("layout/activity_list_device_0", R.layout.activity_list_device);
    layoutIdsByTag.put("layout/activity_main_0", R.layout.activity_main);
    layoutIdsByTag.put("layout/activity_slide_photo_0", R.layout.activity_slide_photo);
    layoutIdsByTag.put("layout/activity_upgrade_premium_0", R.layout.activity_upgrade_premium);
    layoutIdsByTag.put("layout/activity_upgrade_premium_options_0", R.layout.activity_upgrade_premium_options);
    layoutIdsByTag.put("layout/activity_upgrade_premium_switch_0", R.layout.activity_upgrade_premium_switch);
    layoutIdsByTag.put("layout/content_main_0", R.layout.content_main);
    layoutIdsByTag.put("layout/fragment_all_album_0", R.layout.fragment_all_album);
    layoutIdsByTag.put("layout/fragment_all_media_0", R.layout.fragment_all_media);
    layoutIdsByTag.put("layout/fragment_apps_0", R.layout.fragment_apps);
    layoutIdsByTag.put("layout/fragment_audios_0", R.layout.fragment_audios);
    layoutIdsByTag.put("layout/fragment_cast_control_0", R.layout.fragment_cast_control);
    layoutIdsByTag.put("layout/fragment_casts_0", R.layout.fragment_casts);
    layoutIdsByTag.put("layout/fragment_google_drive_0", R.layout.fragment_google_drive);
    layoutIdsByTag.put("layout/fragment_google_photos_0", R.layout.fragment_google_photos);
    layoutIdsByTag.put("layout/fragment_guide_roku_dialog_0", R.layout.fragment_guide_roku_dialog);
    layoutIdsByTag.put("layout/fragment_image_online_0", R.layout.fragment_image_online);
    layoutIdsByTag.put("layout/fragment_iptv_0", R.layout.fragment_iptv);
    layoutIdsByTag.put("layout/fragment_iptv_channels_0", R.layout.fragment_iptv_channels);
    layoutIdsByTag.put("layout/fragment_keyboard_0", R.layout.fragment_keyboard);
    layoutIdsByTag.put("layout/fragment_photos_0", R.layout.fragment_photos);
    layoutIdsByTag.put("layout/fragment_remote_0", R.layout.fragment_remote);
    layoutIdsByTag.put("layout/fragment_screen_mirror_0", R.layout.fragment_screen_mirror);
    layoutIdsByTag.put("layout/fragment_settings_0", R.layout.fragment_settings);
    layoutIdsByTag.put("layout/fragment_song_albums_0", R.layout.fragment_song_albums);
    layoutIdsByTag.put("layout/fragment_song_artists_0", R.layout.fragment_song_artists);
    layoutIdsByTag.put("layout/fragment_songs_0", R.layout.fragment_songs);
    layoutIdsByTag.put("layout/fragment_videos_0", R.layout.fragment_videos);
    layoutIdsByTag.put("layout/fragment_youtube_0", R.layout.fragment_youtube);
    layoutIdsByTag.put("layout/recycler_item_album_0", R.layout.recycler_item_album);
    layoutIdsByTag.put("layout/recycler_item_app_0", R.layout.recycler_item_app);
    layoutIdsByTag.put("layout/recycler_item_app_roku_0", R.layout.recycler_item_app_roku);
    layoutIdsByTag.put("layout/recycler_item_app_sony_0", R.layout.recycler_item_app_sony);
    layoutIdsByTag.put("layout/recycler_item_device_0", R.layout.recycler_item_device);
    layoutIdsByTag.put("layout/recycler_item_google_drive_0", R.layout.recycler_item_google_drive);
    layoutIdsByTag.put("layout/recycler_item_header_0", R.layout.recycler_item_header);
    layoutIdsByTag.put("layout/recycler_item_iptv_0", R.layout.recycler_item_iptv);
    layoutIdsByTag.put("layout/recycler_item_m3uitem_0", R.layout.recycler_item_m3uitem);
    layoutIdsByTag.put("layout/recycler_item_media_0", R.layout.recycler_item_media);
    layoutIdsByTag.put("layout/recycler_item_native_ad_0", R.layout.recycler_item_native_ad);
    layoutIdsByTag.put("layout/recycler_item_progress_loading_0", R.layout.recycler_item_progress_loading);
    layoutIdsByTag.put("layout/recycler_item_slide_0", R.layout.recycler_item_slide);
    layoutIdsByTag.put("layout/recycler_item_song_0", R.layout.recycler_item_song);
    layoutIdsByTag.put("layout/recycler_item_song_album_0", R.layout.recycler_item_song_album);
    layoutIdsByTag.put("layout/recycler_item_song_artist_0", R.layout.recycler_item_song_artist);
    layoutIdsByTag.put("layout/recycler_item_youtube_0", R.layout.recycler_item_youtube);
    layoutIdsByTag.put("layout/remote_combine_layout_0", R.layout.remote_combine_layout);
    layoutIdsByTag.put("layout/remote_firetv_layout_0", R.layout.remote_firetv_layout);
    layoutIdsByTag.put("layout/remote_roku_layout_0", R.layout.remote_roku_layout);
    // The single variable name filled in; convertBrIdToString returns it for id 0.
    brNames.put(0, "_all");
  }

  /** Reaches ViewDataBinding.mapBindings, which is protected, for the cases above. */
  private abstract static class Views extends ViewDataBinding {
    /**
     * Exists only so the class compiles as a subclass of ViewDataBinding, whose constructor takes
     * a component, a root and a count; the class is abstract and nothing here creates one.
     */
    private Views() {
      super((DataBindingComponent) null, null, 0);
    }

    /**
     * As a subclass, Views may call the protected static ViewDataBinding.mapBindings and hand its
     * array straight back to the outer class.
     */
    public static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
        ViewDataBinding.IncludedLayouts includes, SparseIntArray viewsWithIds) {
      // Every argument passes through unchanged, including a null includes table or a null id
      // table, as the cases above supply.
      return ViewDataBinding.mapBindings(component, root, numBindings, includes, viewsWithIds);
    }
  }
}
