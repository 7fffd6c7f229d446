/*
 * Supplies the three pages of a fragment pager, creating a new fragment each time a position is
 * requested.
 */
package app.media.list;

import androidx.fragment.app.Fragment;

import permission.PermissionFragment;

import solmenia.app.tvremote.ui.fragment.audio.SongsFragment;

import pager.BasePagerAdapter;

public final class MainPagerAdapter extends BasePagerAdapter {

    public MainPagerAdapter(Fragment fm) {
        super(fm);
    }

    @Override
    public final PermissionFragment createFragment(int position) {
        switch (position) {
            case 0:
                return new SongsFragment();
            case 1:
                return new SecondTabFragment();
            // Any position other than 0 or 1 falls here, so position 2, and also any out-of-range
            // value, gives the third tab.
            default:
                return new ThirdTabFragment();
        }
    }

    @Override
    public final int getItemCount() {
        return 3;
    }
}
