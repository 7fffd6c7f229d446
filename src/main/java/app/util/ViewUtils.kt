/*
 * View helpers: a regex for runs of combining diacritical marks, hiding the soft keyboard for a
 * fragment, and enabling or disabling a whole view tree.
 */
package app.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.view.children
import androidx.fragment.app.Fragment

// Matches runs of combining diacritical marks
val combiningDiacriticalMarksRegex = Regex("\\p{InCombiningDiacriticalMarks}+")

/**
 * Does nothing if the fragment has no view or no activity; otherwise it hides the keyboard tied to
 * the view's window token.
 */
fun hideKeyboard(fragment: Fragment) {
    val view: View? = fragment.view
    if (view != null) {
        val context: Context? = fragment.activity
        if (context != null) {
            val imm: InputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}

/**
 * Walks the tree depth first, each view before its children, and gives every descendant the same
 * flag, overwriting any child's own enabled state.
 */
fun setEnabledRecursive(view: View, enabled: Boolean) {
    view.isEnabled = enabled
    if (view is ViewGroup) {
        val group: ViewGroup = view
        val iterator: Iterator<View> = group.children.iterator()
        while (iterator.hasNext()) {
            setEnabledRecursive(iterator.next(), enabled)
        }
    }
}
