/*
 * Data-binding adapters that layouts reach through the attribute names in each @BindingAdapter.
 * They cover Glide image loading from a URI, URL, resource or base64 data, view visibility, color
 * resources, a millisecond duration shown as clock text, a small markdown subset turned into
 * spans, and recursive disabling. The JvmName puts these top-level functions in one Java class
 * named BindingAdapters. The color adapters resolve resource IDs against the application context
 * from RemoteApplication.instance, not the view's own context.
 */
@file:JvmName("BindingAdapters")

package app.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import solmenia.app.tvremote.application.RemoteApplication
import java.util.Locale

@BindingAdapter("imageUri")
fun loadImageUri(view: ImageView, imageUri: Uri) {
    // Disk caching is off, so the URI is read again on each load instead of coming from Glide's
    // disk cache.
    Glide.with(view.getContext())
        .load(imageUri)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(view)
}

@BindingAdapter("visibleOrGone")
fun setVisibleOrGone(view: View, flag: Boolean) {
    view.visibility = if (flag) View.GONE else View.VISIBLE
}

@BindingAdapter("tabBackgroundColor")
fun setTabBackgroundColor(view: TabLayout, backgroundColor: Int) {
    // backgroundColor is looked up as a color resource ID, not used as a raw color value.
    view.setBackgroundColor(
        ContextCompat.getColor(
            RemoteApplication.instance.getApplicationContext(), backgroundColor
        )
    )
}

@BindingAdapter("android:textColor")
fun setTextColorRes(view: TextView, @ColorRes color: Int) {
    view.setTextColor(
        ContextCompat.getColor(
            RemoteApplication.instance
                .getApplicationContext(),
            color
        )
    )
}

@BindingAdapter("imageUrl")
fun loadImageUrl(view: ImageView, url: String?) {
    // A null or empty URL returns early and leaves whatever the view already shows.
    if (url == null || url.isEmpty()) return

    // The request is sized to 300 by 300 px, not to the view's own size, and disk caching is off.
    Glide.with(view.getContext())
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .override(300, 300) // resize
        .into(view)
}

@BindingAdapter("duration")
fun setDurationText(view: TextView, duration: Long) {
    // Milliseconds are truncated to whole seconds and then split. 3,725,000 ms gives 3725 s, which
    // is 1 h 2 min 5 s and shows as 1:02:05. 65,000 ms has no hour part and shows as 1:05.
    // Locale.US keeps ASCII digits whatever the device locale.
    val totalSeconds = (duration / 1000).toInt()
    val hours = totalSeconds / 3600
    val mins = (totalSeconds % 3600) / 60
    val secs = totalSeconds % 60

    view.text = if (hours > 0) {
        String.format(Locale.US, "%d:%02d:%02d", hours, mins, secs)
    } else {
        String.format(Locale.US, "%d:%02d", mins, secs)
    }
}

@BindingAdapter("tint")
fun setTint(view: ImageView, col: Int) {
    view.setColorFilter(
        ContextCompat.getColor(
            RemoteApplication.instance
                .getApplicationContext(), col
        )
    )
}

@BindingAdapter("markdownText")
fun setMarkdownText(textView: TextView, text: String) {
    if (text.length > 0) {
        val editable = SpannableStringBuilder(text)
        // The bold patterns must run before the italic ones. If the single-asterisk pattern ran
        // first, it would match the empty pair "**" in "**word**" and strip the markers without
        // styling the word.
        applyStyle(editable, "\\*\\*(.*?)\\*\\*") { StyleSpan(Typeface.BOLD) }
        applyStyle(editable, "__(.*?)__") { StyleSpan(Typeface.BOLD) }
        applyStyle(editable, "\\*(.*?)\\*") { StyleSpan(Typeface.ITALIC) }
        applyStyle(editable, "_(.*?)_") { StyleSpan(Typeface.ITALIC) }
        applyStyle(editable, "~~(.*?)~~") { StrikethroughSpan() }

        textView.text = SpannableString(editable)
    } else {
        textView.text = text
    }
}

/**
 * Each match of the pattern is replaced by its first group, which gets the span.
 */
private fun applyStyle(editable: SpannableStringBuilder, pattern: String, span: () -> Any) {
    // Each replacement shortens the text, and the next search starts just after the inserted text,
    // so that text is not matched again in this pass. For "x **y** z", the match at 2..6 becomes
    // "x y z", the span covers [2, 3) and the search resumes at 3. Because . does not match line
    // breaks, a marker pair never spans two lines.
    var match = Regex(pattern).find(editable)
    while (match != null) {
        val text = match.groupValues[1]
        val start = match.range.first
        editable.replace(start, match.range.last + 1, text)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges by
        // later replacements.
        editable.setSpan(span(), start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        match = Regex(pattern).find(editable, start + text.length)
    }
}

/** A disabled view and its children take no input. */
@BindingAdapter("disabled")
fun setDisabled(view: View, disabled: Boolean) {
    setEnabledRecursive(view, !disabled)
}

/**
 * Takes a color value rather than a resource ID, and the radius in dp converted through
 * AppUtils.dpToPx. The stroke has zero width and is transparent. It has no binding annotation, so
 * it is called from code.
 */
fun setRoundedBackground(backgroundColor: Int, cornerRadius: Float, view: View) {
    val drawable = GradientDrawable()
    drawable.cornerRadius = AppUtils.dpToPx(view.context, cornerRadius)  // Set corner radius
    drawable.setColor(ColorStateList.valueOf(backgroundColor))  // Set background color
    drawable.setStroke(
        AppUtils.dpToPx(
            view.context,
            0f
        )
            .toInt(), Color.TRANSPARENT
    )

    view.background = drawable
    // Clipping to the outline makes child content follow the rounded corners.
    view.clipToOutline = true  // Ensure content is clipped to outline (API 21+)
}

@BindingAdapter(value = ["imageResId", "imageUrl", "imageBase64"], requireAll = false)
fun setImage(imageView: ImageView, imageResId: Int?, imageUrl: String?, imageBase64: String?) {
    // Sources are tried in this order: resource ID, then URL, then base64. The first non-null one
    // wins, and with all three null the view is left unchanged.
    if (imageResId != null) {
        // Load image from resource
        imageView.setImageResource(imageResId)
    } else if (imageUrl != null) {
        // Load image from URL using Glide
        Glide.with(imageView.context).load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(imageView)
    } else if (imageBase64 != null) {
        // Decode the base64 image data and load it
        val decodedBytes = Base64.decode(imageBase64, Base64.DEFAULT)
        // The decoded bytes go to Glide as an encoded image. Unlike the URL branch, this load
        // keeps Glide's default disk caching.
        Glide.with(imageView.context).load(
            decodedBytes
        )
            .into(imageView)
    }
}
