package app.ui.helper;

import app.media.list.SongsFragmentCallback;

import app.media.list.MediaItemAdapter;

import app.media.list.SongsViewHolder;

import app.remote.control.CaptureLambda;

import app.tvremote.drive.GoogleDriveCallback;

import app.tvremote.drive.GoogleDriveViewHolder;

import app.youtube.search.YoutubeItemHolder;

import app.youtube.search.YouTubeFragmentCallback;

import iptv.IptvViewHolder;

import imageonline.ImageOnlineCallback;

import googleimages.ImageItemHolder;

import googlephotos.ui.MediaGridAdapter;

import googlephotos.ui.PhotoItemHolder;

import googlephotos.ui.PhotosActionCallback;

import app.media.browser.MediaDeviceCallback;

import app.media.browser.MediaDeviceViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

/**
 * One listener class serves many row types. The int type decides how source and target are cast,
 * so each construction must pair a type with the matching objects, or onClick throws
 * ClassCastException. (A type 8 for an entries.EntryAdapter row was also merged in; no such adapter or row
 * exists anywhere in the program, and nothing makes a listener of that type, so it is not kept.)
 */
public final class PositionClickListener implements View.OnClickListener {
    public final int type;
    public final Object source;
    public final Object target;

    public PositionClickListener(int type, Object source, Object target) {
        this.type = type;
        this.source = source;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Positions are read when the click happens, not when the row was bound, so rows moved
        // since binding report their current index. When the holder is not bound,
        // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1), and the callbacks
        // receive that value as is.
        switch (this.type) {
            case 0: {
                // Types 0 and 7 both call CoreSingleton.callback as a CaptureLambda; only the
                // holder class differs.
                RecyclerView.ViewHolder holder = (DeviceViewHolder) this.source;
                DeviceAdapter2 adapter = (DeviceAdapter2) this.target;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                ((CaptureLambda) adapter.callback).invoke(bindingAdapterPosition);
                return;
            }
            case 1: {
                RecyclerView.ViewHolder holder = (SongsViewHolder) this.source;
                MediaItemAdapter adapter = (MediaItemAdapter) this.target;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                ((SongsFragmentCallback) adapter.listener).invoke(bindingAdapterPosition);
                return;
            }
            case 2: {
                RecyclerView.ViewHolder holder = (MediaDeviceViewHolder) this.source;
                MediaItemAdapter adapter = (MediaItemAdapter) this.target;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                ((MediaDeviceCallback) adapter.listener).invoke(bindingAdapterPosition);
                return;
            }
            case 3: {
                RecyclerView.ViewHolder holder = (GoogleDriveViewHolder) this.source;
                MediaItemAdapter adapter = (MediaItemAdapter) this.target;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                ((GoogleDriveCallback) adapter.listener).invoke(bindingAdapterPosition);
                return;
            }
            case 4: {
                RecyclerView.ViewHolder holder = (PhotoItemHolder) this.source;
                MediaGridAdapter adapter = (MediaGridAdapter) this.target;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                ((PhotosActionCallback) adapter.clickListener).invoke(bindingAdapterPosition);
                return;
            }
            case 5: {
                RecyclerView.ViewHolder holder = (ImageItemHolder) this.source;
                MediaGridAdapter adapter = (MediaGridAdapter) this.target;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                ((ImageOnlineCallback) adapter.clickListener).invoke(bindingAdapterPosition);
                return;
            }
            case 6: {
                // Type 6 has no row holder. It is a snackbar's action: the listener gets the clicked
                // view, then the snackbar closes.
                Snackbar snackbar = (Snackbar) this.source;
                View.OnClickListener onClickListener = (View.OnClickListener) this.target;
                onClickListener.onClick(view);
                snackbar.dismiss();
                return;
            }
            case 7: {
                RecyclerView.ViewHolder holder = (IptvViewHolder) this.source;
                DeviceAdapter2 adapter = (DeviceAdapter2) this.target;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                ((CaptureLambda) adapter.callback).invoke(bindingAdapterPosition);
                return;
            }
            // Any type outside 0 to 7 lands here and is treated as a search result row. A
            // mismatched source shows up as a ClassCastException.
            default: {
                RecyclerView.ViewHolder holder = (YoutubeItemHolder) this.source;
                MediaGridAdapter adapter = (MediaGridAdapter) this.target;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                ((YouTubeFragmentCallback) adapter.clickListener).invoke(bindingAdapterPosition);
                return;
            }
        }
    }
}
