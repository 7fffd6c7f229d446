package pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pager of the tabs inside one screen; its pages are child fragments of that screen.
 */
abstract class BasePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment)
