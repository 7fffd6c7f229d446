/*
 * Shows a YouTube feed from YouTubeViewModel in a RecyclerView, loads more items as the user
 * scrolls near the end, and runs searches typed into an action-bar SearchView. onCreateView binds
 * the view model, wires the adapter and EndlessScrollListener, and passes feedData changes to
 * ViewModelObserver. onCreateOptionsMenu builds the search view, and onViewCreated expands it
 * after a delay. The host is kept only between onAttach and onDetach.
 */
package solmenia.app.rokuremote.ui.fragments.youtube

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
import androidx.recyclerview.widget.LinearLayoutManager
import solmenia.app.rokuremote.R
import solmenia.app.rokuremote.RokuApplication
import solmenia.app.rokuremote.ui.activities.main.MainActivity
import tv.remote.app.adapters.YouTubeAdapter
import tv.remote.app.databinding.FragmentYoutubeBinding
import tv.remote.app.interfaces.FragmentHost
import tv.remote.app.helpers.EndlessScrollListener
import tv.remote.app.ui.fragments.youtube.LoadMoreListener
import tv.remote.app.ui.fragments.youtube.ViewModelFactory
import tv.remote.app.ui.fragments.youtube.ViewModelObserver
import tv.remote.app.ui.fragments.youtube.YouTubeItemListener
import tv.remote.app.ui.fragments.youtube.YouTubeViewModel
import tv.remote.app.analytics.Tracker

class YouTubeFragment : Fragment() {

   private lateinit var binding : FragmentYoutubeBinding
   private lateinit var youtubeAdapter : YouTubeAdapter
   private lateinit var scrollListener: EndlessScrollListener
   private var searchMenuItem: MenuItem ?= null
   /**
    * Built on first access, so it needs an attached context; scoping it to this fragment keeps it
    * across configuration changes.
    */
   private val viewModel by lazy {
      ViewModelProvider(this, ViewModelFactory(requireContext()))
         .get(YouTubeViewModel::class.java)
   }
   /**
    * Stays null whenever the activity does not implement FragmentHost.
    */
   private var host: FragmentHost? = null

   private val tracker = Tracker()

   companion object {
      const val DEFAULT_INDEX = 0
   }

   override fun onCreateView(inflater: LayoutInflater,
                             container: ViewGroup?,
                             savedInstanceState: Bundle?) :
           View? {
      binding = FragmentYoutubeBinding.inflate(inflater, container, false)
      binding.viewModel = viewModel
      // Lets LiveData bindings in the layout update only while the view is alive.
      binding.lifecycleOwner = viewLifecycleOwner
      // With no context, the adapter and scroll listener are never assigned, and these lateinit
      // fields stay unset.
      context?.apply {
         youtubeAdapter = YouTubeAdapter(YouTubeItemListener(this@YouTubeFragment))

         val layoutManager = LinearLayoutManager(context)
         binding.recyclerView.layoutManager = layoutManager
         binding.recyclerView.adapter = youtubeAdapter
         binding.recyclerView.setHasFixedSize(true)

         // Shares the RecyclerView's layout manager so it reads the same item positions.
         scrollListener = EndlessScrollListener(layoutManager)
         scrollListener.setOnLoadMoreListener(LoadMoreListener(this@YouTubeFragment))
         binding.recyclerView.addOnScrollListener(scrollListener)
      }

      // Tying the observer to the view lifecycle removes it when the view is destroyed, so a
      // recreated view does not add a second one.
      viewModel.feedData.observe(viewLifecycleOwner,
         ViewModelObserver(this))

      val eventName = "zz_open_youtube_fragment"
      // Event names are cut to at most 40 characters before logging
      val trimmedName = eventName.substring(0, Math.min(40, eventName.length))
      RokuApplication.instance.firebaseAnalytics.logEvent(trimmedName, Bundle())
      return binding.root
   }

   override fun onDetach() {
      super.onDetach()
      host = null
   }

   override fun onAttach(context: Context) {
      super.onAttach(context)
      if (context is FragmentHost) {
         host = context
      }
   }

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setHasOptionsMenu(true)
   }

   override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
      // Drops items added earlier so only the search menu remains.
      menu.clear()
      inflater.inflate(R.menu.search_menu, menu)

      context?.apply {
         // Prefer the action bar's themed context, fall back to the fragment's context
         val searchView = SearchView((this as MainActivity).supportActionBar?.themedContext ?: this)
         searchMenuItem = menu.findItem(R.id.actionSearch)
         // The collapse flag lets the item expand into the search field and collapse back.
         searchMenuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
         searchMenuItem?.actionView = searchView

         searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
               viewModel.search(query, false)
               // Returning false leaves the SearchView's default submit handling in place.
               return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
               // Typing alone starts no search; only a submit does.
               return false
            }
         })
      }
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      // Open the search field shortly after the view is shown
      Handler().postDelayed({
         // If the menu is not built within 200 ms, the item is still null and nothing expands.
         searchMenuItem?.apply {
            this.expandActionView()
         }
      }, 200)
   }
}
