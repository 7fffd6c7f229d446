/*
 * Shows a three-column grid of online photos that grows by endless scrolling and can be searched
 * from the toolbar. onCreateView binds the layout to the view model, sets up the grid when a
 * context exists, observes the photos LiveData and logs an open event. onCreate enables the
 * options menu, so onCreateOptionsMenu builds a SearchView whose submitted query goes to
 * searchPhotos. onViewCreated then expands that search item after 200 ms, but only if the menu has
 * already stored it in searchMenuItem.
 */
package solmenia.app.rokuremote.ui.fragments.imageonline

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import solmenia.app.rokuremote.R
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.adapters.ImageOnlineAdapter
import solmenia.app.rokuremote.databinding.FragmentImageOnlineBinding
import solmenia.app.rokuremote.interfaces.FragmentHost
import solmenia.app.rokuremote.listeners.EndlessScrollListener
import solmenia.app.rokuremote.ui.activities.main.MainActivity
import solmenia.app.rokuremote.widgets.GridSpacingDecoration

class ImageOnlineFragment : Fragment() {
    private lateinit var binding: FragmentImageOnlineBinding
    private lateinit var imageOnlineAdapter: ImageOnlineAdapter
    private lateinit var scrollListener: EndlessScrollListener
    /**
     * Created on first access, which happens in onCreateView. NewInstanceFactory scopes the view
     * model to this fragment, so it survives configuration changes.
     */
    private val viewModel: ImageOnlineViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ImageOnlineViewModel::class.java)
    }
    /**
     * Set in onCreateOptionsMenu and read by the delayed runnable in onViewCreated. It stays null
     * if the menu has not been built.
     */
    private var searchMenuItem: MenuItem? = null
    /**
     * Assigned only when the attached context implements FragmentHost, and cleared again in
     * onDestroyView.
     */
    private var host: FragmentHost? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentImageOnlineBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        // With a lifecycle owner, the LiveData bindings in the layout update only while this view
        // exists.
        binding.lifecycleOwner = viewLifecycleOwner
        val context = context
        // Grid setup runs only while a context is attached.
        if (context != null) {
            imageOnlineAdapter = ImageOnlineAdapter(ImageOnlineItemListener(this))
            val layoutManager = GridLayoutManager(context!!, 3)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.addItemDecoration(GridSpacingDecoration(3, 8, true))
            binding.recyclerView.setAdapter(imageOnlineAdapter)
            binding.recyclerView.setHasFixedSize(true)
            // Span sizes per position come from ImageOnlineSpanSizeLookup, which gets this
            // fragment.
            layoutManager.spanSizeLookup = ImageOnlineSpanSizeLookup(this)
            // Built on the same layout manager as the grid. Its load-more callback is bound to
            // this fragment.
            scrollListener = EndlessScrollListener(layoutManager)
            scrollListener.setLoadMoreListener(ImageOnlineLoadMoreListener(this))
            binding.recyclerView.addOnScrollListener(scrollListener)
        }
        // Tied to viewLifecycleOwner, so photos stop arriving after onDestroyView and the observer
        // is registered again for each new view.
        viewModel.photos.observe(viewLifecycleOwner, ImageOnlineObserver(this@ImageOnlineFragment))
        // Firebase event names are cut to at most 40 characters
        val eventName = "zz_open_image_online_fragment"
        // The name has 29 characters, so min(40, 29) keeps all of it.
        val name = eventName.substring(0, Math.min(40, eventName.length))
        val bundle = Bundle()
        RokuApplication.instance.firebaseAnalytics.logEvent(name, bundle)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        host = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentHost) {
            host = context as FragmentHost
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any items already in the menu before the search menu is inflated.
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        var context = context
        if (context != null) {
            // Expects the host to be MainActivity. The action bar's themed context styles the
            // SearchView like the toolbar, and the fragment context is used when there is no
            // action bar.
            context = (context as MainActivity).getSupportActionBar()?.getThemedContext() ?: context
            val searchView = SearchView(context!!)
            val menuSearch: MenuItem = menu.findItem(R.id.menu_search)
            // COLLAPSE_ACTION_VIEW lets the item expand into the SearchView and collapse back.
            menuSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
            menuSearch.setActionView(searchView)
            searchMenuItem = menuSearch
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // A search runs only on submit. Returning false leaves the SearchView's
                    // default submit handling in place.
                    viewModel.searchPhotos(query, false)
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Open the search box shortly after the view is shown
        Handler().postDelayed(Runnable {
            if (searchMenuItem != null) {
                searchMenuItem!!.expandActionView()
            }
        }, 200)
    }
}
