/*
 * Shows the saved IPTV playlist entries from the default Realm in a list, lets the user add one
 * through a dialog opened from the options menu, and opens a chosen stream in the video player.
 * onCreateView rebuilds the view model's item list from the database and hands that list to
 * IptvAdapter. Row taps, swipe-to-delete and the dialog's confirm button go through listener
 * objects built by this fragment (rvItemListener, rvSwipeToDeleteTouchHelperCallback,
 * rvEditUrlListener). onCreate must switch the options menu on, or the add action never appears.
 */
package solmenia.app.rokuremote.ui.fragments.iptv

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import solmenia.app.rokuremote.R
import solmenia.app.rokuremote.RokuApplication
import io.realm.Realm
import kotlin.io.use
import remote.app.core.adapters.IptvAdapter
import remote.app.core.databinding.FragmentIptvBinding
import remote.app.core.models.IptvItem
import remote.app.core.ui.fragments.iptv.IPTVViewModel

class IPTVFragment : Fragment() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    private lateinit var binding: FragmentIptvBinding
    private lateinit var iptvAdapter: IptvAdapter

    /**
     * Scoped to this fragment and created on first use in onCreateView; NewInstanceFactory needs
     * IPTVViewModel to have a no-argument constructor.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(IPTVViewModel::class.java)
    }


    /**
     * Passes the entry under the keys "title" and "url", which the video player destination must
     * read by the same names; findNavController throws if the fragment has no NavController.
     */
    fun navigateToStream(name:String, url:String){
        val bundle = bundleOf("title" to name, "url" to url)
        findNavController().navigate(R.id.to_video_player_fragment, bundle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_iptv, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        // Replaced with a fresh list each time the view is created, so coming back to this screen
        // reloads from the database instead of appending to the old rows.
        viewModel.items = ArrayList()

        //Open DB
        Realm.getDefaultInstance().use {
            // Sorted ascending by created, so the oldest entry comes first; copyFromRealm makes
            // unmanaged copies that stay readable after use closes the Realm instance at the end
            // of this block.
            val realmResult = it.where(IptvItem::class.java).sort("created").findAll()
            for (i in realmResult) {
                viewModel.items.add(it.copyFromRealm(i))
            }
        }

        // Creates a vertical Layout Manager
        context?.let{thisContext ->
            iptvAdapter = IptvAdapter(viewModel.items, this.rvItemListener())
            // The adapter, layout manager and swipe helper are set up only when a context is
            // available, and the adapter receives the view model's item list.
            binding.recyclerView.layoutManager = LinearLayoutManager(thisContext, RecyclerView.VERTICAL, false)

            // Access the RecyclerView Adapter and load the data into it
            binding.recyclerView.adapter = iptvAdapter

            // Constructor for swipe to delete and RecyclerView
            val itemTouchHelperCallback = rvSwipeToDeleteTouchHelperCallback(thisContext)

            // Attach the item touch helper to the recycler view
            ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.recyclerView)
        }

        val eventName = "zz_open_iptv_fragment"
        // Firebase Analytics accepts event names of up to 40 characters; this 21-character name
        // passes through unchanged.
        val trimmedEventName = if (eventName.length > 40) eventName.substring(0, 40) else eventName
        val params = Bundle()
        RokuApplication.getInstance().firebaseAnalytics.logEvent(trimmedEventName, params)

        return binding.root
    }

    /**
     * Only the add item is handled, and it returns true even when no context is available; every
     * other item returns false, so it is not consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add -> {
                context?.let {
                    val listener = this.rvEditUrlListener()
                    val builder = AlertDialog.Builder(it)
                    val inflater: LayoutInflater =
                        it.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val dialogView: View = inflater.inflate(R.layout.dialog_input_m3u, null)
                    builder.setView(dialogView)
                    // Back presses and outside touches do not close the dialog; the negative
                    // button dismisses it, and the positive handler passes it to the listener.
                    builder.setCancelable(false)
                    val dialog = builder.create()

                    // Keeps the soft keyboard shown as soon as the dialog window appears.
                    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

                    val etEditTitle: EditText = dialogView.findViewById(R.id.etEditTitle)
                    val urlEditText: EditText = dialogView.findViewById(R.id.etEditUrl)
                    urlEditText.setHorizontallyScrolling(true)
                    // Puts the cursor after whatever text the field starts with.
                    urlEditText.setSelection(urlEditText.text.length)
                    val btnPositive: Button = dialogView.findViewById(R.id.btnPositive)
                    val btnNegative: Button = dialogView.findViewById(R.id.btnNegative)

                    // The confirm button is enabled only while the URL text passes isValidURL,
                    // rechecked after each edit; before the first edit its state comes from the
                    // layout.
                    urlEditText.afterTextChanged{
                        btnPositive.isEnabled = (it.isValidURL())
                    }

                    btnPositive.setOnClickListener {
                        // Both fields are trimmed before reaching the listener, together with the
                        // dialog and -1 as the last argument; this handler does not dismiss the
                        // dialog itself.
                        listener.onItemPositiveClick(dialog, etEditTitle.text.toString().trim(), urlEditText.text.toString().trim(), -1)
                    }

                    btnNegative.setOnClickListener {
                        dialog?.dismiss()
                    }

                    dialog.show()
                }
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment never receives onCreateOptionsMenu, so the add action from
        // menu_iptv_fragment would not show.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_iptv_fragment, menu)
    }
}
