/*
 * Hosts the seven remote layouts held in one data binding (classic, simple, standard, extended,
 * full, touch and compact), wires every control in all of them, sizes their panels, and restores
 * the stored mode selection. onAttach captures the host as RemoteController. onCreateView inflates
 * the binding, tries to size each layout (deferring to a layout listener when sizes are not yet
 * known), registers layout-change handlers and binds every listener. onViewCreated,
 * onViewStateRestored and each DeviceChangedEvent then push the stored control type into the
 * active layout's mode group. Events are received only between onStart and onStop.
 */
package solmenia.app.tvremote.ui.fragment.remote

import app.remote.actions.ButtonClickListener
import app.remote.actions.ControlTypeListener
import app.remote.actions.KeyActionHandler
import app.remote.actions.DpadKeyHandler as KeyTouchHandler
import actions.LayoutChangeHandler
import app.remote.actions.RemoteLayoutListener as PanelLayoutListener
import app.remote.actions.RemoteButtonListener
import app.remote.actions.RemoteClickListener
import app.remote.actions.RemoteKeyClickListener
import app.remote.actions.RemoteKeyClickListener2
import app.remote.actions.RemoteKeyClickListener3
import app.remote.actions.RemoteKeyListener
import app.remote.actions.RemoteKeyTapHandler
import app.remote.actions.RemoteSwipeCommand
import actions.RemoteTask
import app.remote.actions.RemoteTouchListener
import app.remote.actions.RemoteViewModel
import app.remote.actions.SwipeGestureListener
import actions.ViewModelInitializer
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.databinding.DataBindingUtil
import app.cast.listeners.CastManager
import app.events.DeviceChangedEvent
import remote.RemoteController
import dimens.FragmentDimens
import app.util.AppUtils as DisplayUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Timer
import app.binding.MainLayoutBinding
import org.greenrobot.eventbus.ThreadMode
import app.support.FavoritesStore
import app.timers.ScrollTask as TouchSession
import solmenia.app.tvremote.R

/**
 * Every layout variant is sized and wired on each view creation whether or not it is the one in
 * use; restoreSegmentSelection is the only place that picks one of them. The bind, resize and
 * restore methods all read binding, so none of them may run before onCreateView has assigned it.
 */
class RemoteFragment : Fragment() {
	
	/**
	 * Assigned in onCreateView from the inflated layout; reading it earlier throws
	 * UninitializedPropertyAccessException. Each new view creation replaces it with the new
	 * hierarchy's binding.
	 */
	lateinit var binding: MainLayoutBinding
	/**
	 * Set in onAttach from the host context, so it exists from attachment onward; a host that is
	 * not a RemoteController makes that cast throw ClassCastException.
	 */
	lateinit var listener: RemoteController
	
	/**
	 * Gesture-tracking state is public and mutable so other objects can read and write it; this
	 * class only sets the starting values shown here.
	 */
	var isTouchDown = false
	var isDragging = false
	var isMultiTouch = false
	var startX = 0f
	var startY = 0f
	var scrollDeltaX = 0
	var scrollDeltaY = 0
	var timestamp = 0L
	var sharedState: TouchSession? = null
	
	/**
	 * Built on first access through the initializer object, and Kotlin's default lazy is
	 * synchronized, so every reader gets the same instance. onCreateView reads it before handing
	 * it to the binding, so the binding and later refresh calls share one view model.
	 */
	val viewModel: RemoteViewModel by lazy(ViewModelInitializer(this, 0))
	var initialFlag = true
	/**
	 * NaN stands for no previous coordinate; every comparison against NaN is false, so a check for
	 * an unset value has to use isNaN rather than == or <.
	 */
	var lastX = Float.NaN
	var lastY = Float.NaN
	/**
	 * Lives as long as the fragment and is cancelled in onDestroy. A cancelled java.util.Timer
	 * rejects any later schedule call with IllegalStateException, so nothing may schedule on it
	 * after destruction.
	 */
	val timer = Timer()
	
	/**
	 * Starts true and is set to false at the top of restoreSegmentSelection, before any mode group
	 * position is changed from code; no method in this class sets it back to true.
	 */
	var autoSelect = true
	
	/**
	 * Wires the classic layout. Plain buttons get View click listeners, hold and repeat buttons
	 * get the touch listeners their own setters accept, and the mode group gets
	 * ControlTypeListener 7. Within each listener class the integer is an index that is unique
	 * across all seven layouts. When adding or moving a button, take a free index for that class
	 * rather than reusing one.
	 */
	fun bindRemoteButtons() {
		// RemoteButtonListener indices 1 to 29 are used here except 3, 12 and 19, which sit on the
		// full layout together with index 0.
		binding.classicRemote.actionButton18.setOnClickListener(RemoteButtonListener(this, 1))
		binding.classicRemote.actionButton12.setOnClickListener(RemoteButtonListener(this, 11))
		binding.classicRemote.actionButton23.setOnClickListener(RemoteButtonListener(this, 17))
		binding.classicRemote.actionButton25.setOnClickListener(RemoteButtonListener(this, 29))
		// ButtonClickListener 5 to 8 here, and 1 to 4 further down on actionButton21, 15, 27 and
		// 1, give this layout indices 1 to 8 of that class. Index 0 and 9 to 15 go to the full and
		// compact layouts.
		binding.classicRemote.actionButton2.setOnClickListener(ButtonClickListener(this, 5))
		binding.classicRemote.actionButton8.setOnClickListener(ButtonClickListener(this, 6))
		binding.classicRemote.actionButton4.setOnClickListener(ButtonClickListener(this, 7))
		binding.classicRemote.actionButton10.setOnClickListener(ButtonClickListener(this, 8))
		// Hold buttons take touch callbacks through setOnButtonTouchListener rather than click
		// callbacks. The classic layout uses RemoteKeyTapHandler 21 to 29, plus the DpadKeyHandler
		// class, imported here as KeyTouchHandler, with index 0.
		binding.classicRemote.holdButton6.setOnButtonTouchListener(RemoteKeyTapHandler(this, 29))
		binding.classicRemote.holdButton3.setOnButtonTouchListener(KeyTouchHandler(this, 0))
		binding.classicRemote.holdButton4.setOnButtonTouchListener(RemoteKeyTapHandler(this, 21))
		binding.classicRemote.holdButton5.setOnButtonTouchListener(RemoteKeyTapHandler(this, 22))
		binding.classicRemote.actionButton7.setOnClickListener(RemoteButtonListener(this, 2))
		binding.classicRemote.actionButton20.setOnClickListener(RemoteButtonListener(this, 4))
		binding.classicRemote.actionButton11.setOnClickListener(RemoteButtonListener(this, 5))
		binding.classicRemote.actionButton26.setOnClickListener(RemoteButtonListener(this, 6))
		binding.classicRemote.actionButton5.setOnClickListener(RemoteButtonListener(this, 7))
		binding.classicRemote.actionButton17.setOnClickListener(RemoteButtonListener(this, 8))
		binding.classicRemote.actionButton16.setOnClickListener(RemoteButtonListener(this, 9))
		binding.classicRemote.actionButton22.setOnClickListener(RemoteButtonListener(this, 10))
		// Repeat image buttons use their own setter, setOnImageButtonTouchListener, but take the
		// same handler classes as the hold buttons.
		binding.classicRemote.repeatImageButton1.setOnImageButtonTouchListener(RemoteKeyTapHandler(this, 23))
		binding.classicRemote.repeatImageButton2.setOnImageButtonTouchListener(RemoteKeyTapHandler(this, 24))
		binding.classicRemote.actionButton19.setOnClickListener(RemoteButtonListener(this, 13))
		binding.classicRemote.actionButton14.setOnClickListener(RemoteButtonListener(this, 14))
		binding.classicRemote.holdButton7.setOnButtonTouchListener(RemoteKeyTapHandler(this, 25))
		binding.classicRemote.holdButton8.setOnButtonTouchListener(RemoteKeyTapHandler(this, 26))
		binding.classicRemote.holdButton1.setOnButtonTouchListener(RemoteKeyTapHandler(this, 27))
		binding.classicRemote.holdButton2.setOnButtonTouchListener(RemoteKeyTapHandler(this, 28))
		binding.classicRemote.actionButton24.setOnClickListener(RemoteButtonListener(this, 15))
		binding.classicRemote.actionButton6.setOnClickListener(RemoteButtonListener(this, 16))
		// Digits 0 to 9 use RemoteButtonListener 18 and 20 to 28. Index 19 is skipped here because
		// it belongs to fullRemote.actionButton26.
		binding.classicRemote.digitButton0.setOnClickListener(RemoteButtonListener(this, 18))
		binding.classicRemote.digitButton1.setOnClickListener(RemoteButtonListener(this, 20))
		binding.classicRemote.digitButton2.setOnClickListener(RemoteButtonListener(this, 21))
		binding.classicRemote.digitButton3.setOnClickListener(RemoteButtonListener(this, 22))
		binding.classicRemote.digitButton4.setOnClickListener(RemoteButtonListener(this, 23))
		binding.classicRemote.digitButton5.setOnClickListener(RemoteButtonListener(this, 24))
		binding.classicRemote.digitButton6.setOnClickListener(RemoteButtonListener(this, 25))
		binding.classicRemote.digitButton7.setOnClickListener(RemoteButtonListener(this, 26))
		binding.classicRemote.digitButton8.setOnClickListener(RemoteButtonListener(this, 27))
		binding.classicRemote.digitButton9.setOnClickListener(RemoteButtonListener(this, 28))
		binding.classicRemote.actionButton21.setOnClickListener(ButtonClickListener(this, 1))
		binding.classicRemote.actionButton15.setOnClickListener(ButtonClickListener(this, 2))
		binding.classicRemote.actionButton27.setOnClickListener(ButtonClickListener(this, 3))
		binding.classicRemote.actionButton1.setOnClickListener(ButtonClickListener(this, 4))
		// Each layout's mode group gets its own ControlTypeListener index. Compact uses 0, simple
		// 1, extended 2 and 3, touch 4, standard 5, full 6 and classic 7, so every index from 0 to
		// 7 is used exactly once.
		binding.classicRemote.modeGroup.setOnPositionChangedListener(ControlTypeListener(this, 7))
	}
	
	/**
	 * Wires the simple layout, which has no digit buttons. Its click buttons use
	 * RemoteKeyClickListener 27 to 29 and RemoteKeyClickListener2 0 to 5, 7 to 10 and 12. Of that
	 * second class, index 6 and 11 go to the full layout and 13 to 29 to the extended layout.
	 */
	fun bindSimpleRemote() {
		binding.simpleRemote.actionButton11.setOnClickListener(RemoteKeyClickListener(this, 27))
		binding.simpleRemote.actionButton8.setOnClickListener(RemoteKeyClickListener2(this, 7))
		// KeyActionHandler 8 to 14 cover this layout's four hold buttons and three repeat image
		// buttons. Each KeyActionHandler index from 0 to 29 is used once across the simple,
		// extended, full and compact layouts.
		binding.simpleRemote.holdButton2.setOnButtonTouchListener(KeyActionHandler(this, 10))
		binding.simpleRemote.holdButton3.setOnButtonTouchListener(KeyActionHandler(this, 11))
		binding.simpleRemote.holdButton4.setOnButtonTouchListener(KeyActionHandler(this, 12))
		binding.simpleRemote.holdButton1.setOnButtonTouchListener(KeyActionHandler(this, 13))
		binding.simpleRemote.actionButton10.setOnClickListener(RemoteKeyClickListener2(this, 9))
		binding.simpleRemote.actionButton1.setOnClickListener(RemoteKeyClickListener2(this, 10))
		binding.simpleRemote.repeatImageButton2.setOnImageButtonTouchListener(KeyActionHandler(this, 14))
		binding.simpleRemote.actionButton3.setOnClickListener(RemoteKeyClickListener2(this, 12))
		binding.simpleRemote.repeatImageButton3.setOnImageButtonTouchListener(KeyActionHandler(this, 8))
		binding.simpleRemote.repeatImageButton1.setOnImageButtonTouchListener(KeyActionHandler(this, 9))
		binding.simpleRemote.actionButton7.setOnClickListener(RemoteKeyClickListener(this, 28))
		binding.simpleRemote.actionButton5.setOnClickListener(RemoteKeyClickListener(this, 29))
		binding.simpleRemote.actionButton13.setOnClickListener(RemoteKeyClickListener2(this, 0))
		binding.simpleRemote.actionButton12.setOnClickListener(RemoteKeyClickListener2(this, 1))
		binding.simpleRemote.actionButton2.setOnClickListener(RemoteKeyClickListener2(this, 2))
		binding.simpleRemote.actionButton4.setOnClickListener(RemoteKeyClickListener2(this, 3))
		binding.simpleRemote.actionButton6.setOnClickListener(RemoteKeyClickListener2(this, 4))
		binding.simpleRemote.actionButton14.setOnClickListener(RemoteKeyClickListener2(this, 5))
		binding.simpleRemote.actionButton9.setOnClickListener(RemoteKeyClickListener2(this, 8))
		// The simple mode group reports through ControlTypeListener 1.
		binding.simpleRemote.modeGroup.setOnPositionChangedListener(ControlTypeListener(this, 1))
	}
	
	/**
	 * Wires the standard, extended, full and touch layouts inline, then calls bindSimpleRemote,
	 * bindCompactRemote and bindRemoteButtons, so this one call wires all seven layouts.
	 * onCreateView calls it once per view. Most listener classes here use each index from 0 to 29
	 * exactly once across the whole fragment: RemoteClickListener, RemoteKeyClickListener,
	 * RemoteKeyClickListener2, RemoteKeyClickListener3, RemoteKeyListener, RemoteButtonListener,
	 * RemoteKeyTapHandler and KeyActionHandler. ButtonClickListener covers 0 to 15 and
	 * DpadKeyHandler 0 to 4. That makes a quick way to check for collisions.
	 */
	fun bindAllRemotes() {
		// The standard layout mixes RemoteClickListener 28 and 29 with RemoteKeyClickListener3
		// indices 1 to 7 and 9 to 13. Index 0, 8 and 14 to 29 of that class belong to the full
		// layout.
		binding.standardRemote.actionButton2.setOnClickListener(RemoteClickListener(this, 28))
		binding.standardRemote.actionButton3.setOnClickListener(RemoteKeyClickListener3(this, 6))
		binding.standardRemote.actionButton11.setOnClickListener(RemoteKeyClickListener3(this, 10))
		binding.standardRemote.actionButton5.setOnClickListener(RemoteKeyClickListener3(this, 11))
		// RemoteKeyTapHandler 10 to 17 cover the standard layout's six hold buttons and two repeat
		// image buttons.
		binding.standardRemote.holdButton2.setOnButtonTouchListener(RemoteKeyTapHandler(this, 14))
		binding.standardRemote.holdButton3.setOnButtonTouchListener(RemoteKeyTapHandler(this, 15))
		binding.standardRemote.holdButton4.setOnButtonTouchListener(RemoteKeyTapHandler(this, 16))
		binding.standardRemote.holdButton1.setOnButtonTouchListener(RemoteKeyTapHandler(this, 17))
		binding.standardRemote.actionButton12.setOnClickListener(RemoteKeyClickListener3(this, 12))
		binding.standardRemote.actionButton6.setOnClickListener(RemoteKeyClickListener3(this, 13))
		binding.standardRemote.actionButton4.setOnClickListener(RemoteClickListener(this, 29))
		binding.standardRemote.repeatImageButton2.setOnImageButtonTouchListener(RemoteKeyTapHandler(this, 10))
		binding.standardRemote.repeatImageButton1.setOnImageButtonTouchListener(RemoteKeyTapHandler(this, 11))
		binding.standardRemote.actionButton10.setOnClickListener(RemoteKeyClickListener3(this, 1))
		binding.standardRemote.actionButton8.setOnClickListener(RemoteKeyClickListener3(this, 2))
		binding.standardRemote.holdButton6.setOnButtonTouchListener(RemoteKeyTapHandler(this, 12))
		binding.standardRemote.holdButton5.setOnButtonTouchListener(RemoteKeyTapHandler(this, 13))
		binding.standardRemote.actionButton7.setOnClickListener(RemoteKeyClickListener3(this, 3))
		binding.standardRemote.actionButton13.setOnClickListener(RemoteKeyClickListener3(this, 4))
		binding.standardRemote.actionButton9.setOnClickListener(RemoteKeyClickListener3(this, 5))
		binding.standardRemote.actionButton14.setOnClickListener(RemoteKeyClickListener3(this, 7))
		binding.standardRemote.actionButton1.setOnClickListener(RemoteKeyClickListener3(this, 9))
		// The standard mode group is ControlTypeListener 5. restoreSegmentSelection also falls
		// back to this group when no other layout matches.
		binding.standardRemote.modeGroup.setOnPositionChangedListener(ControlTypeListener(this, 5))
		// In the extended layout, RemoteKeyClickListener2 13 to 29 and RemoteKeyListener 0 to 17
		// cover the click buttons. The remaining RemoteKeyListener indices, 18 to 29, are on the
		// full and touch layouts.
		binding.extendedRemote.actionButton18.setOnClickListener(RemoteKeyClickListener2(this, 13))
		binding.extendedRemote.actionButton12.setOnClickListener(RemoteKeyClickListener2(this, 22))
		binding.extendedRemote.actionButton23.setOnClickListener(RemoteKeyClickListener2(this, 27))
		binding.extendedRemote.actionButton25.setOnClickListener(RemoteKeyListener(this, 8))
		binding.extendedRemote.actionButton2.setOnClickListener(RemoteKeyListener(this, 14))
		binding.extendedRemote.actionButton8.setOnClickListener(RemoteKeyListener(this, 15))
		binding.extendedRemote.actionButton4.setOnClickListener(RemoteKeyListener(this, 16))
		binding.extendedRemote.actionButton10.setOnClickListener(RemoteKeyListener(this, 17))
		// Extended hold and repeat buttons use KeyActionHandler 15, 16, 18 to 22, 24, 28 and 29.
		// Index 23 is on fullRemote.holdButton8 and 17 on fullRemote.holdButton7.
		binding.extendedRemote.holdButton4.setOnButtonTouchListener(KeyActionHandler(this, 28))
		binding.extendedRemote.holdButton5.setOnButtonTouchListener(KeyActionHandler(this, 29))
		binding.extendedRemote.holdButton6.setOnButtonTouchListener(KeyActionHandler(this, 15))
		binding.extendedRemote.holdButton3.setOnButtonTouchListener(KeyActionHandler(this, 16))
		binding.extendedRemote.actionButton7.setOnClickListener(RemoteKeyClickListener2(this, 14))
		binding.extendedRemote.actionButton20.setOnClickListener(RemoteKeyClickListener2(this, 15))
		binding.extendedRemote.actionButton11.setOnClickListener(RemoteKeyClickListener2(this, 16))
		binding.extendedRemote.actionButton26.setOnClickListener(RemoteKeyClickListener2(this, 17))
		binding.extendedRemote.actionButton5.setOnClickListener(RemoteKeyClickListener2(this, 18))
		binding.extendedRemote.actionButton17.setOnClickListener(RemoteKeyClickListener2(this, 19))
		binding.extendedRemote.actionButton16.setOnClickListener(RemoteKeyClickListener2(this, 20))
		binding.extendedRemote.actionButton22.setOnClickListener(RemoteKeyClickListener2(this, 21))
		binding.extendedRemote.repeatImageButton1.setOnImageButtonTouchListener(KeyActionHandler(this, 18))
		binding.extendedRemote.repeatImageButton2.setOnImageButtonTouchListener(KeyActionHandler(this, 19))
		binding.extendedRemote.actionButton19.setOnClickListener(RemoteKeyClickListener2(this, 23))
		binding.extendedRemote.actionButton14.setOnClickListener(RemoteKeyClickListener2(this, 24))
		binding.extendedRemote.holdButton7.setOnButtonTouchListener(KeyActionHandler(this, 20))
		binding.extendedRemote.holdButton8.setOnButtonTouchListener(KeyActionHandler(this, 21))
		binding.extendedRemote.holdButton1.setOnButtonTouchListener(KeyActionHandler(this, 22))
		binding.extendedRemote.holdButton2.setOnButtonTouchListener(KeyActionHandler(this, 24))
		binding.extendedRemote.actionButton24.setOnClickListener(RemoteKeyClickListener2(this, 25))
		binding.extendedRemote.actionButton6.setOnClickListener(RemoteKeyClickListener2(this, 26))
		// Extended digits 0 and 1 use RemoteKeyClickListener2 28 and 29, while digits 2 to 9 move
		// to a different class, RemoteKeyListener 0 to 7. The listener class changes partway
		// through the row.
		binding.extendedRemote.digitButton0.setOnClickListener(RemoteKeyClickListener2(this, 28))
		binding.extendedRemote.digitButton1.setOnClickListener(RemoteKeyClickListener2(this, 29))
		binding.extendedRemote.digitButton2.setOnClickListener(RemoteKeyListener(this, 0))
		binding.extendedRemote.digitButton3.setOnClickListener(RemoteKeyListener(this, 1))
		binding.extendedRemote.digitButton4.setOnClickListener(RemoteKeyListener(this, 2))
		binding.extendedRemote.digitButton5.setOnClickListener(RemoteKeyListener(this, 3))
		binding.extendedRemote.digitButton6.setOnClickListener(RemoteKeyListener(this, 4))
		binding.extendedRemote.digitButton7.setOnClickListener(RemoteKeyListener(this, 5))
		binding.extendedRemote.digitButton8.setOnClickListener(RemoteKeyListener(this, 6))
		binding.extendedRemote.digitButton9.setOnClickListener(RemoteKeyListener(this, 7))
		binding.extendedRemote.actionButton13.setOnClickListener(RemoteKeyListener(this, 9))
		binding.extendedRemote.actionButton21.setOnClickListener(RemoteKeyListener(this, 10))
		binding.extendedRemote.actionButton15.setOnClickListener(RemoteKeyListener(this, 11))
		binding.extendedRemote.actionButton27.setOnClickListener(RemoteKeyListener(this, 12))
		binding.extendedRemote.actionButton1.setOnClickListener(RemoteKeyListener(this, 13))
		// Extended is the only layout with two mode groups, using ControlTypeListener 2 and 3.
		// restoreSegmentSelection positions only the first of them.
		binding.extendedRemote.modeGroup.setOnPositionChangedListener(ControlTypeListener(this, 2))
		binding.extendedRemote.secondModeGroup.setOnPositionChangedListener(ControlTypeListener(this, 3))
		// The full layout uses seven listener classes at once. Most of its index slots are the
		// ones the other layouts leave free in each class, so its numbers look scattered.
		binding.fullRemote.actionButton18.setOnClickListener(RemoteKeyClickListener(this, 0))
		binding.fullRemote.actionButton12.setOnClickListener(RemoteKeyClickListener(this, 18))
		binding.fullRemote.actionButton23.setOnClickListener(RemoteClickListener(this, 2))
		binding.fullRemote.actionButton25.setOnClickListener(RemoteKeyClickListener3(this, 20))
		binding.fullRemote.actionButton2.setOnClickListener(RemoteKeyClickListener3(this, 27))
		binding.fullRemote.actionButton8.setOnClickListener(RemoteKeyClickListener3(this, 28))
		binding.fullRemote.actionButton4.setOnClickListener(RemoteKeyClickListener3(this, 29))
		binding.fullRemote.actionButton10.setOnClickListener(RemoteButtonListener(this, 0))
		// The full layout mixes RemoteKeyTapHandler 18 to 20 on three hold buttons with
		// KeyActionHandler on the fourth and on the remaining hold and repeat buttons.
		binding.fullRemote.holdButton6.setOnButtonTouchListener(RemoteKeyTapHandler(this, 19))
		binding.fullRemote.holdButton3.setOnButtonTouchListener(RemoteKeyTapHandler(this, 20))
		binding.fullRemote.holdButton4.setOnButtonTouchListener(KeyActionHandler(this, 27))
		binding.fullRemote.holdButton5.setOnButtonTouchListener(RemoteKeyTapHandler(this, 18))
		binding.fullRemote.actionButton7.setOnClickListener(RemoteKeyClickListener3(this, 26))
		binding.fullRemote.actionButton20.setOnClickListener(RemoteButtonListener(this, 3))
		binding.fullRemote.actionButton11.setOnClickListener(RemoteButtonListener(this, 12))
		binding.fullRemote.actionButton26.setOnClickListener(RemoteButtonListener(this, 19))
		binding.fullRemote.actionButton5.setOnClickListener(ButtonClickListener(this, 0))
		binding.fullRemote.actionButton17.setOnClickListener(ButtonClickListener(this, 9))
		binding.fullRemote.actionButton16.setOnClickListener(ButtonClickListener(this, 15))
		binding.fullRemote.actionButton22.setOnClickListener(RemoteKeyClickListener(this, 7))
		binding.fullRemote.repeatImageButton1.setOnImageButtonTouchListener(KeyActionHandler(this, 5))
		binding.fullRemote.repeatImageButton2.setOnImageButtonTouchListener(KeyActionHandler(this, 7))
		binding.fullRemote.actionButton19.setOnClickListener(RemoteKeyClickListener2(this, 6))
		binding.fullRemote.actionButton14.setOnClickListener(RemoteKeyClickListener2(this, 11))
		binding.fullRemote.holdButton7.setOnButtonTouchListener(KeyActionHandler(this, 17))
		binding.fullRemote.holdButton8.setOnButtonTouchListener(KeyActionHandler(this, 23))
		binding.fullRemote.holdButton1.setOnButtonTouchListener(KeyActionHandler(this, 25))
		binding.fullRemote.holdButton2.setOnButtonTouchListener(KeyActionHandler(this, 26))
		binding.fullRemote.actionButton24.setOnClickListener(RemoteKeyListener(this, 18))
		binding.fullRemote.actionButton6.setOnClickListener(RemoteKeyListener(this, 26))
		// Full digits 0 and 1 use RemoteClickListener 12 and 23. Digits 2 to 9 use
		// RemoteKeyClickListener3 0, 8 and 14 to 19.
		binding.fullRemote.digitButton0.setOnClickListener(RemoteClickListener(this, 12))
		binding.fullRemote.digitButton1.setOnClickListener(RemoteClickListener(this, 23))
		binding.fullRemote.digitButton2.setOnClickListener(RemoteKeyClickListener3(this, 0))
		binding.fullRemote.digitButton3.setOnClickListener(RemoteKeyClickListener3(this, 8))
		binding.fullRemote.digitButton4.setOnClickListener(RemoteKeyClickListener3(this, 14))
		binding.fullRemote.digitButton5.setOnClickListener(RemoteKeyClickListener3(this, 15))
		binding.fullRemote.digitButton6.setOnClickListener(RemoteKeyClickListener3(this, 16))
		binding.fullRemote.digitButton7.setOnClickListener(RemoteKeyClickListener3(this, 17))
		binding.fullRemote.digitButton8.setOnClickListener(RemoteKeyClickListener3(this, 18))
		binding.fullRemote.digitButton9.setOnClickListener(RemoteKeyClickListener3(this, 19))
		binding.fullRemote.actionButton13.setOnClickListener(RemoteKeyClickListener3(this, 21))
		binding.fullRemote.actionButton21.setOnClickListener(RemoteKeyClickListener3(this, 22))
		binding.fullRemote.actionButton15.setOnClickListener(RemoteKeyClickListener3(this, 23))
		binding.fullRemote.actionButton27.setOnClickListener(RemoteKeyClickListener3(this, 24))
		binding.fullRemote.actionButton1.setOnClickListener(RemoteKeyClickListener3(this, 25))
		// The full mode group is ControlTypeListener 6.
		binding.fullRemote.modeGroup.setOnPositionChangedListener(ControlTypeListener(this, 6))
		// The touch layout takes RemoteClickListener 0 to 27 except 2, 12 and 23, plus
		// RemoteKeyListener 19 to 25, 27, 28 and 29. Its hold and repeat buttons take
		// RemoteKeyTapHandler 0 to 9.
		binding.touchRemote.actionButton18.setOnClickListener(RemoteKeyListener(this, 19))
		binding.touchRemote.actionButton12.setOnClickListener(RemoteKeyListener(this, 29))
		binding.touchRemote.actionButton23.setOnClickListener(RemoteClickListener(this, 5))
		binding.touchRemote.actionButton25.setOnClickListener(RemoteClickListener(this, 17))
		binding.touchRemote.actionButton2.setOnClickListener(RemoteClickListener(this, 24))
		binding.touchRemote.actionButton8.setOnClickListener(RemoteClickListener(this, 25))
		binding.touchRemote.actionButton3.setOnClickListener(RemoteClickListener(this, 26))
		binding.touchRemote.actionButton9.setOnClickListener(RemoteClickListener(this, 27))
		binding.touchRemote.holdButton6.setOnButtonTouchListener(RemoteKeyTapHandler(this, 8))
		binding.touchRemote.holdButton3.setOnButtonTouchListener(RemoteKeyTapHandler(this, 9))
		binding.touchRemote.holdButton4.setOnButtonTouchListener(RemoteKeyTapHandler(this, 0))
		binding.touchRemote.holdButton5.setOnButtonTouchListener(RemoteKeyTapHandler(this, 1))
		binding.touchRemote.actionButton7.setOnClickListener(RemoteKeyListener(this, 20))
		binding.touchRemote.actionButton20.setOnClickListener(RemoteKeyListener(this, 21))
		binding.touchRemote.actionButton11.setOnClickListener(RemoteKeyListener(this, 22))
		binding.touchRemote.actionButton26.setOnClickListener(RemoteKeyListener(this, 23))
		binding.touchRemote.actionButton5.setOnClickListener(RemoteKeyListener(this, 24))
		binding.touchRemote.actionButton17.setOnClickListener(RemoteKeyListener(this, 25))
		binding.touchRemote.actionButton16.setOnClickListener(RemoteKeyListener(this, 27))
		binding.touchRemote.actionButton22.setOnClickListener(RemoteKeyListener(this, 28))
		binding.touchRemote.repeatImageButton1.setOnImageButtonTouchListener(RemoteKeyTapHandler(this, 2))
		binding.touchRemote.repeatImageButton2.setOnImageButtonTouchListener(RemoteKeyTapHandler(this, 3))
		binding.touchRemote.actionButton19.setOnClickListener(RemoteClickListener(this, 0))
		binding.touchRemote.actionButton14.setOnClickListener(RemoteClickListener(this, 1))
		binding.touchRemote.holdButton7.setOnButtonTouchListener(RemoteKeyTapHandler(this, 4))
		binding.touchRemote.holdButton8.setOnButtonTouchListener(RemoteKeyTapHandler(this, 5))
		binding.touchRemote.holdButton1.setOnButtonTouchListener(RemoteKeyTapHandler(this, 6))
		binding.touchRemote.holdButton2.setOnButtonTouchListener(RemoteKeyTapHandler(this, 7))
		binding.touchRemote.actionButton24.setOnClickListener(RemoteClickListener(this, 3))
		binding.touchRemote.actionButton6.setOnClickListener(RemoteClickListener(this, 4))
		// Touch digits 0 to 9 use RemoteClickListener 6 to 11 and 13 to 16; index 12 is skipped
		// because fullRemote.digitButton0 holds it.
		binding.touchRemote.digitButton0.setOnClickListener(RemoteClickListener(this, 6))
		binding.touchRemote.digitButton1.setOnClickListener(RemoteClickListener(this, 7))
		binding.touchRemote.digitButton2.setOnClickListener(RemoteClickListener(this, 8))
		binding.touchRemote.digitButton3.setOnClickListener(RemoteClickListener(this, 9))
		binding.touchRemote.digitButton4.setOnClickListener(RemoteClickListener(this, 10))
		binding.touchRemote.digitButton5.setOnClickListener(RemoteClickListener(this, 11))
		binding.touchRemote.digitButton6.setOnClickListener(RemoteClickListener(this, 13))
		binding.touchRemote.digitButton7.setOnClickListener(RemoteClickListener(this, 14))
		binding.touchRemote.digitButton8.setOnClickListener(RemoteClickListener(this, 15))
		binding.touchRemote.digitButton9.setOnClickListener(RemoteClickListener(this, 16))
		binding.touchRemote.actionButton13.setOnClickListener(RemoteClickListener(this, 18))
		binding.touchRemote.actionButton21.setOnClickListener(RemoteClickListener(this, 19))
		binding.touchRemote.actionButton15.setOnClickListener(RemoteClickListener(this, 20))
		binding.touchRemote.actionButton27.setOnClickListener(RemoteClickListener(this, 21))
		binding.touchRemote.actionButton1.setOnClickListener(RemoteClickListener(this, 22))
		// The touch mode group is ControlTypeListener 4. The three binders below complete the
		// wiring of all seven layouts.
		binding.touchRemote.modeGroup.setOnPositionChangedListener(ControlTypeListener(this, 4))
		bindSimpleRemote()
		bindCompactRemote()
		bindRemoteButtons()
	}
	
	/**
	 * Wires the compact layout. Most click buttons use RemoteKeyClickListener, the rest use
	 * ButtonClickListener 10 to 14, and its hold and repeat buttons split between KeyActionHandler
	 * 0 to 4 and 6 and DpadKeyHandler 1 to 4. Its mode group is ControlTypeListener 0.
	 */
	fun bindCompactRemote() {
		binding.compactRemote.actionButton18.setOnClickListener(ButtonClickListener(this, 10))
		binding.compactRemote.actionButton12.setOnClickListener(RemoteKeyClickListener(this, 2))
		binding.compactRemote.actionButton23.setOnClickListener(RemoteKeyClickListener(this, 11))
		binding.compactRemote.actionButton25.setOnClickListener(RemoteKeyClickListener(this, 22))
		binding.compactRemote.actionButton2.setOnClickListener(RemoteKeyClickListener(this, 23))
		binding.compactRemote.actionButton8.setOnClickListener(RemoteKeyClickListener(this, 24))
		binding.compactRemote.actionButton4.setOnClickListener(RemoteKeyClickListener(this, 25))
		binding.compactRemote.actionButton10.setOnClickListener(RemoteKeyClickListener(this, 26))
		binding.compactRemote.holdButton6.setOnButtonTouchListener(KeyActionHandler(this, 4))
		binding.compactRemote.holdButton3.setOnButtonTouchListener(KeyActionHandler(this, 6))
		binding.compactRemote.holdButton4.setOnButtonTouchListener(KeyTouchHandler(this, 1))
		binding.compactRemote.holdButton5.setOnButtonTouchListener(KeyTouchHandler(this, 2))
		binding.compactRemote.actionButton7.setOnClickListener(ButtonClickListener(this, 11))
		binding.compactRemote.actionButton17.setOnClickListener(ButtonClickListener(this, 12))
		binding.compactRemote.actionButton16.setOnClickListener(ButtonClickListener(this, 13))
		binding.compactRemote.actionButton22.setOnClickListener(ButtonClickListener(this, 14))
		binding.compactRemote.repeatImageButton1.setOnImageButtonTouchListener(KeyTouchHandler(this, 3))
		binding.compactRemote.repeatImageButton2.setOnImageButtonTouchListener(KeyTouchHandler(this, 4))
		binding.compactRemote.actionButton14.setOnClickListener(RemoteKeyClickListener(this, 1))
		binding.compactRemote.holdButton7.setOnButtonTouchListener(KeyActionHandler(this, 0))
		binding.compactRemote.holdButton8.setOnButtonTouchListener(KeyActionHandler(this, 1))
		binding.compactRemote.holdButton1.setOnButtonTouchListener(KeyActionHandler(this, 2))
		binding.compactRemote.holdButton2.setOnButtonTouchListener(KeyActionHandler(this, 3))
		binding.compactRemote.actionButton24.setOnClickListener(RemoteKeyClickListener(this, 3))
		binding.compactRemote.actionButton6.setOnClickListener(RemoteKeyClickListener(this, 4))
		// Compact digits 0 to 9 use RemoteKeyClickListener 5, 6, 8 to 10 and 12 to 16. Index 7 is
		// on fullRemote.actionButton22 and 11 on compactRemote.actionButton23.
		binding.compactRemote.digitButton0.setOnClickListener(RemoteKeyClickListener(this, 5))
		binding.compactRemote.digitButton1.setOnClickListener(RemoteKeyClickListener(this, 6))
		binding.compactRemote.digitButton2.setOnClickListener(RemoteKeyClickListener(this, 8))
		binding.compactRemote.digitButton3.setOnClickListener(RemoteKeyClickListener(this, 9))
		binding.compactRemote.digitButton4.setOnClickListener(RemoteKeyClickListener(this, 10))
		binding.compactRemote.digitButton5.setOnClickListener(RemoteKeyClickListener(this, 12))
		binding.compactRemote.digitButton6.setOnClickListener(RemoteKeyClickListener(this, 13))
		binding.compactRemote.digitButton7.setOnClickListener(RemoteKeyClickListener(this, 14))
		binding.compactRemote.digitButton8.setOnClickListener(RemoteKeyClickListener(this, 15))
		binding.compactRemote.digitButton9.setOnClickListener(RemoteKeyClickListener(this, 16))
		binding.compactRemote.actionButton21.setOnClickListener(RemoteKeyClickListener(this, 17))
		binding.compactRemote.actionButton15.setOnClickListener(RemoteKeyClickListener(this, 19))
		binding.compactRemote.actionButton27.setOnClickListener(RemoteKeyClickListener(this, 20))
		binding.compactRemote.actionButton1.setOnClickListener(RemoteKeyClickListener(this, 21))
		binding.compactRemote.modeGroup.setOnPositionChangedListener(ControlTypeListener(this, 0))
	}
	
	/**
	 * Sizes the classic layout's control panel and number pad from the measured size of its
	 * layoutControls container. When that size is not yet final, it registers PanelLayoutListener
	 * 0 on the container and makes no change to either view's size.
	 */
	fun resizeRemotePanel() {
		val container = binding.classicRemote.layoutControls
		// Sizes are used only after the container has been laid out and has no pending layout
		// request; otherwise measuredWidth and measuredHeight can be zero or stale. On a freshly
		// inflated view, as when onCreateView calls this method, isLaidOut is still false, so the
		// else branch runs.
		if (container.isLaidOut && !container.isLayoutRequested) {
			// The cap for the control panel is the value FragmentDimens.dpToPx returns for 280.
			// The number pad below applies the same call as its cap.
			val maxPanelWidth = FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			// The panel is limited by the container's smaller side and by the cap. For a 1080 by
			// 1500 container with a cap of 560, min(1080, 1500) is 1080, and min(1080, 560) gives
			// 560.
			val panelWidth = minOf(minOf(container.measuredWidth, container.measuredHeight), maxPanelWidth)
			val params = binding.classicRemote.controlPanel.layoutParams as ConstraintLayout.LayoutParams
			params.width = panelWidth
			// The params object is changed in place and then assigned back. setLayoutParams
			// requests a new layout, while changing the fields alone does not.
			binding.classicRemote.controlPanel.layoutParams = params
			
			// Number pad: 3 columns and 4 rows separated by the margin
			val separatorMargin = DisplayUtils.dpToPx(requireContext(), 10.0f).toInt()
			// The pad keeps a 3:4 ratio for its content without gaps: three columns with two gaps
			// between them, and four rows with three gaps. If the margin is 20 and the height is
			// 1000, rowGaps is 60, the columns total (1000 - 60) * 3 / 4 = 705, columnGaps is 40,
			// and fittingWidth is 745.
			val measuredHeight = container.measuredHeight
			val rowGaps = separatorMargin * 3
			// Integer math multiplies before dividing, so truncation happens only once. (940 * 3)
			// / 4 gives 705, while 940 / 4 * 3 would also give 705 here but loses up to 3 pixels
			// for other heights.
			val columnWidths = (measuredHeight - rowGaps) * 3 / 4
			val columnGaps = separatorMargin * 2
			val fittingWidth = columnWidths + columnGaps
			val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
			// The width is fittingWidth unless that would leave less than sideMargin beside the
			// pad, and it is never above the cap. With width 1080 and a sideMargin of 240, the
			// limit is 840, so 745 stays. A cap of 560 then gives 560.
			val outerPanelWidth = minOf(
				if (fittingWidth >= container.measuredWidth - sideMargin) container.measuredWidth - sideMargin else fittingWidth,
				FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			)
			// The height is worked back from the clamped width so the 3:4 ratio still holds. (560
			// - 40) * 4 / 3 + 60 is 2080 / 3 = 693 after truncation, plus 60, which gives 753.
			val outerPanelHeight = (outerPanelWidth - columnGaps) * 4 / 3 + rowGaps
			val params2 = binding.classicRemote.numberPad.layoutParams as ConstraintLayout.LayoutParams
			params2.width = outerPanelWidth
			params2.height = outerPanelHeight
			binding.classicRemote.numberPad.layoutParams = params2
		} else {
			// addOnLayoutChangeListener appends rather than replaces. Every call that reaches this
			// branch adds one more listener to the container.
			container.addOnLayoutChangeListener(PanelLayoutListener(this, 0))
		}
	}
	
	/**
	 * Sizes only the simple layout's control panel, since this layout has no number pad. It scales
	 * with densityDpi / 160, the standard Android dp-to-pixel factor. It reserves 70 of those
	 * units across the width and caps the panel at 320 of them.
	 */
	fun resizeSimpleRemote() {
		val container = binding.simpleRemote.layoutControls
		if (container.isLaidOut && !container.isLayoutRequested) {
			// With densityDpi 480 the factor is 3, so the cap is 960 and the reserve is 210. A
			// 1080 by 1200 container then gives min(min(870, 1200), 960) = 870.
			val density = requireContext().resources.displayMetrics.densityDpi.toFloat()
			val baseDensity = 160f
			val maxPanelWidth = (requireContext().resources.displayMetrics.densityDpi / baseDensity * 320.0f).toInt()
			val panelWidth = minOf(
				minOf(container.measuredWidth - (density / baseDensity * 70.0f).toInt(), container.measuredHeight),
				maxPanelWidth
			)
			val params1 = binding.simpleRemote.controlPanel.layoutParams as ConstraintLayout.LayoutParams
			params1.width = panelWidth
			binding.simpleRemote.controlPanel.layoutParams = params1
		} else {
			// The simple layout defers through PanelLayoutListener 1. The index numbering for
			// PanelLayoutListener is separate from the LayoutChangeHandler numbering used in
			// onCreateView.
			container.addOnLayoutChangeListener(PanelLayoutListener(this, 1))
		}
	}
	
	/**
	 * Sizes the touch layout with the same steps and the same 280 caps as resizeRemotePanel, and
	 * defers through PanelLayoutListener 2.
	 */
	fun resizeTouchRemote() {
		val container = binding.touchRemote.layoutControls
		if (container.isLaidOut && !container.isLayoutRequested) {
			val maxPanelWidth = FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			// The control panel is bounded by the container's smaller side and the 280 cap, as in
			// the classic layout.
			val panelWidth = minOf(minOf(container.measuredWidth, container.measuredHeight), maxPanelWidth)
			val params = binding.touchRemote.controlPanel.layoutParams as ConstraintLayout.LayoutParams
			params.width = panelWidth
			binding.touchRemote.controlPanel.layoutParams = params

			// Number pad: 3 columns and 4 rows separated by the margin
			val separatorMargin = DisplayUtils.dpToPx(requireContext(), 10.0f).toInt()
			val measuredHeight = container.measuredHeight
			val rowGaps = separatorMargin * 3
			// Columns get three quarters of the height that is left after the three row gaps are
			// removed.
			val columnWidths = (measuredHeight - rowGaps) * 3 / 4
			val columnGaps = separatorMargin * 2
			val fittingWidth = columnWidths + columnGaps
			val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
			val outerPanelWidth = minOf(
				if (fittingWidth >= container.measuredWidth - sideMargin) container.measuredWidth - sideMargin else fittingWidth,
				FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			)
			// The height follows from the final width, so after a clamp the pad shrinks in both
			// directions and keeps its shape.
			val outerPanelHeight = (outerPanelWidth - columnGaps) * 4 / 3 + rowGaps
			val params2 = binding.touchRemote.numberPad.layoutParams as ConstraintLayout.LayoutParams
			params2.width = outerPanelWidth
			params2.height = outerPanelHeight
			binding.touchRemote.numberPad.layoutParams = params2
		} else {
			container.addOnLayoutChangeListener(PanelLayoutListener(this, 2))
		}
	}
	
	/**
	 * Sizes only the standard layout's control panel, using the same density formula as
	 * resizeSimpleRemote but a 280 cap instead of 320. At densityDpi 480 that cap is 840, and a
	 * 1080 by 1200 container gives min(870, 1200, 840) = 840.
	 */
	fun resizeStandardRemote() {
		val container = binding.standardRemote.layoutControls
		if (container.isLaidOut && !container.isLayoutRequested) {
			val density = requireContext().resources.displayMetrics.densityDpi.toFloat()
			val baseDensity = 160f
			val maxPanelWidth = (requireContext().resources.displayMetrics.densityDpi / baseDensity * 280.0f).toInt()
			val panelWidth = minOf(
				minOf(container.measuredWidth - (density / baseDensity * 70.0f).toInt(), container.measuredHeight),
				maxPanelWidth
			)
			val params1 = binding.standardRemote.controlPanel.layoutParams as ConstraintLayout.LayoutParams
			params1.width = panelWidth
			binding.standardRemote.controlPanel.layoutParams = params1
		} else {
			// The standard layout defers through PanelLayoutListener 3.
			container.addOnLayoutChangeListener(PanelLayoutListener(this, 3))
		}
	}
	
	/**
	 * Pushes the stored control type into exactly one mode group, chosen by the first CastManager
	 * check that passes. Every branch creates the shared FavoritesStore on first use and then
	 * reads getControlType from it. After that, RemoteTask 0 is posted to the main thread to run
	 * 500 ms later. Called from onViewCreated, onViewStateRestored and onEvent, so it must not run
	 * before the binding exists.
	 */
	fun restoreSegmentSelection() {
		// Cleared before setPosition runs, so the flag is already false whenever any code reacts
		// to these programmatic position changes.
		autoSelect = false
		// Order matters. The standard, simple, extended and touch checks are method calls and come
		// before the full, compact and classic flags. If more than one is true, the earlier one
		// wins.
		if (CastManager.usesStandardRemote()) {
			val group = binding.standardRemote.modeGroup
			// FavoritesStore.instance is created here with argument 1 if it is still null. The !!
			// below relies on this assignment just before it.
			if (FavoritesStore.instance == null) {
				FavoritesStore.instance = FavoritesStore(1)
			}
			val store = FavoritesStore.instance
			// Only the position value comes from the store. The second argument, false, is passed
			// the same way in every branch.
			group.setPosition(store!!.getControlType(), false)
		} else if (CastManager.usesSimpleRemote()) {
			val group = binding.simpleRemote.modeGroup
			if (FavoritesStore.instance == null) {
				FavoritesStore.instance = FavoritesStore(1)
			}
			val store = FavoritesStore.instance
			group.setPosition(store!!.getControlType(), false)
		} else if (CastManager.usesExtendedRemote()) {
			val group = binding.extendedRemote.modeGroup
			if (FavoritesStore.instance == null) {
				FavoritesStore.instance = FavoritesStore(1)
			}
			val store = FavoritesStore.instance
			group.setPosition(store!!.getControlType(), false)
		} else if (CastManager.usesTouchRemote()) {
			val group = binding.touchRemote.modeGroup
			if (FavoritesStore.instance == null) {
				FavoritesStore.instance = FavoritesStore(1)
			}
			val store = FavoritesStore.instance
			group.setPosition(store!!.getControlType(), false)
		} else if (CastManager.fullRemoteEnabled) {
			val group = binding.fullRemote.modeGroup
			if (FavoritesStore.instance == null) {
				FavoritesStore.instance = FavoritesStore(1)
			}
			val store = FavoritesStore.instance
			group.setPosition(store!!.getControlType(), false)
		} else if (CastManager.compactRemoteEnabled) {
			val group = binding.compactRemote.modeGroup
			if (FavoritesStore.instance == null) {
				FavoritesStore.instance = FavoritesStore(1)
			}
			val store = FavoritesStore.instance
			group.setPosition(store!!.getControlType(), false)
		} else if (CastManager.classicRemoteEnabled) {
			val group = binding.classicRemote.modeGroup
			if (FavoritesStore.instance == null) {
				FavoritesStore.instance = FavoritesStore(1)
			}
			val store = FavoritesStore.instance
			group.setPosition(store!!.getControlType(), false)
		} else {
			val group = binding.standardRemote.modeGroup
			if (FavoritesStore.instance == null) {
				FavoritesStore.instance = FavoritesStore(1)
			}
			val store = FavoritesStore.instance
			group.setPosition(store!!.getControlType(), false)
		}
		// A new Handler on the main looper is created on each call and posts one task, so three
		// calls queue three tasks. When the fragment is created, onViewCreated and then
		// onViewStateRestored both call this method, so two tasks are queued.
		Handler(Looper.getMainLooper()).postDelayed(RemoteTask(this, 0), 500L)
	}

	/**
	 * Runs before onCreateView, so listener is set before any view exists.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		listener = context as RemoteController
	}
	
	/**
	 * Builds the view in a fixed order. It inflates and attaches the view model, tries every
	 * resize (each defers on a new view), registers the per-layout change handlers, binds all
	 * buttons, and finally sets the touch-area listeners.
	 */
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// attachToRoot is false because the fragment framework adds the returned root to container
		// itself. container may be null, in which case layout params from the root layout are not
		// resolved against a parent.
		val inflated = DataBindingUtil.inflate<MainLayoutBinding>(inflater, R.layout.fragment_remote, container, false, null)
		binding = inflated
		val remoteViewModel = viewModel
		// Attach the view model and schedule a rebind
		inflated.setViewModel(remoteViewModel)
		// The view's lifecycle owner, not the fragment's, lets LiveData-backed expressions stop
		// observing when the view is destroyed while the fragment lives on.
		binding.setLifecycleOwner(viewLifecycleOwner)
		// These run before the view is attached, so each takes its deferral branch and registers a
		// PanelLayoutListener. That listener gets the container's first real layout.
		resizeExtendedRemote()
		resizeTouchRemote()
		resizeCompactRemote()
		resizeFullRemote()
		resizeRemotePanel()
		resizeSimpleRemote()
		resizeStandardRemote()
		// LayoutChangeHandler uses its own index order: extended 0, touch 1, full 2, compact 3,
		// classic 4, simple 5, standard 6. PanelLayoutListener uses classic 0, simple 1, touch 2,
		// standard 3, full 4, extended 5, compact 6. Use the right map when touching either.
		binding.extendedRemote.layoutControls.addOnLayoutChangeListener(LayoutChangeHandler(this, 0))
		binding.touchRemote.layoutControls.addOnLayoutChangeListener(LayoutChangeHandler(this, 1))
		binding.fullRemote.layoutControls.addOnLayoutChangeListener(LayoutChangeHandler(this, 2))
		binding.compactRemote.layoutControls.addOnLayoutChangeListener(LayoutChangeHandler(this, 3))
		binding.classicRemote.layoutControls.addOnLayoutChangeListener(LayoutChangeHandler(this, 4))
		binding.simpleRemote.layoutControls.addOnLayoutChangeListener(LayoutChangeHandler(this, 5))
		binding.standardRemote.layoutControls.addOnLayoutChangeListener(LayoutChangeHandler(this, 6))
		// Buttons are wired after the binding and view model are in place, and before the view is
		// returned to the framework.
		bindAllRemotes()

		// Touch areas take View.OnTouchListener instances. RemoteSwipeCommand 0 to 4 go to the
		// extended, simple, full, standard and compact layouts in that order.
		binding.extendedRemote.touchArea.setOnTouchListener(RemoteSwipeCommand(this, 0))
		binding.simpleRemote.touchArea.setOnTouchListener(RemoteSwipeCommand(this, 1))
		binding.fullRemote.touchArea.setOnTouchListener(RemoteSwipeCommand(this, 2))
		// The classic layout's touch area uses SwipeGestureListener, which takes no index, instead
		// of RemoteSwipeCommand.
		binding.classicRemote.touchArea.setOnTouchListener(SwipeGestureListener(this))
		binding.standardRemote.touchArea.setOnTouchListener(RemoteSwipeCommand(this, 3))
		binding.compactRemote.touchArea.setOnTouchListener(RemoteSwipeCommand(this, 4))
		// Only the extended and touch layouts have an extraTouchArea, with RemoteTouchListener 0
		// and 1.
		binding.extendedRemote.extraTouchArea.setOnTouchListener(RemoteTouchListener(this, 0))
		binding.touchRemote.extraTouchArea.setOnTouchListener(RemoteTouchListener(this, 1))
		return binding.root
	}
	
	/**
	 * MAIN delivery runs the handler on the UI thread, which the view-model refresh and view
	 * updates in restoreSegmentSelection require.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onEvent(event: DeviceChangedEvent) {
		// The view model is refreshed before the mode group is re-selected, so the selection is
		// applied after the refreshed data.
		viewModel.refresh()
		restoreSegmentSelection()
	}
	
	/**
	 * Registration lasts from onStart to onStop, a window inside the view's lifetime, so onEvent
	 * always finds an initialized binding. greenrobot EventBus rejects registering the same
	 * subscriber twice, and the start/stop pairing keeps this to one registration.
	 */
	override fun onStart() {
		super.onStart()
		EventBus.getDefault().register(this)
	}
	
	/**
	 * After unregistering, DeviceChangedEvents posted while the fragment is stopped are not
	 * delivered here.
	 */
	override fun onStop() {
		super.onStop()
		EventBus.getDefault().unregister(this)
	}

	/**
	 * The timer is cancelled before super.onDestroy, so no scheduled TimerTask can fire into a
	 * fragment that is being torn down.
	 */
	override fun onDestroy() {
		timer.cancel()
		super.onDestroy()
	}

	/**
	 * Refreshes the view model and then applies the stored selection once the view hierarchy
	 * exists.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		viewModel.refresh()
		restoreSegmentSelection()
	}
	
	/**
	 * Runs after onViewCreated. Applying the selection again here means any position the framework
	 * restored from saved view state is replaced by the value from FavoritesStore.
	 */
	override fun onViewStateRestored(savedInstanceState: Bundle?) {
		super.onViewStateRestored(savedInstanceState)
		restoreSegmentSelection()
	}
	
	/**
	 * Sizes the full layout with the classic steps and 280 caps, deferring through
	 * PanelLayoutListener 4.
	 */
	fun resizeFullRemote() {
		val container = binding.fullRemote.layoutControls
		if (container.isLaidOut && !container.isLayoutRequested) {
			val maxPanelWidth = FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			val panelWidth = minOf(minOf(container.measuredWidth, container.measuredHeight), maxPanelWidth)
			val params = binding.fullRemote.controlPanel.layoutParams as ConstraintLayout.LayoutParams
			params.width = panelWidth
			binding.fullRemote.controlPanel.layoutParams = params
			
			// Number pad: 3 columns and 4 rows separated by the margin
			val separatorMargin = DisplayUtils.dpToPx(requireContext(), 10.0f).toInt()
			val measuredHeight = container.measuredHeight
			val rowGaps = separatorMargin * 3
			// Division is integer, so a height smaller than rowGaps gives a negative quotient that
			// carries through to fittingWidth.
			val columnWidths = (measuredHeight - rowGaps) * 3 / 4
			val columnGaps = separatorMargin * 2
			val fittingWidth = columnWidths + columnGaps
			val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
			val outerPanelWidth = minOf(
				if (fittingWidth >= container.measuredWidth - sideMargin) container.measuredWidth - sideMargin else fittingWidth,
				FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			)
			// The final width again determines the height, so the 3:4 content ratio holds for
			// whichever limit applied.
			val outerPanelHeight = (outerPanelWidth - columnGaps) * 4 / 3 + rowGaps
			val params2 = binding.fullRemote.numberPad.layoutParams as ConstraintLayout.LayoutParams
			params2.width = outerPanelWidth
			params2.height = outerPanelHeight
			binding.fullRemote.numberPad.layoutParams = params2
		} else {
			container.addOnLayoutChangeListener(PanelLayoutListener(this, 4))
		}
	}
	
	/**
	 * Sizes the extended layout. The control panel is capped at 280 like the others, but the
	 * number pad's cap is the value for 260 instead of 280. It defers through PanelLayoutListener
	 * 5.
	 */
	fun resizeExtendedRemote() {
		val container = binding.extendedRemote.layoutControls
		if (container.isLaidOut && !container.isLayoutRequested) {
			val maxPanelWidth = FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			val panelWidth = minOf(minOf(container.measuredWidth, container.measuredHeight), maxPanelWidth)
			val params = binding.extendedRemote.controlPanel.layoutParams as ConstraintLayout.LayoutParams
			params.width = panelWidth
			binding.extendedRemote.controlPanel.layoutParams = params
			
			// Number pad: 3 columns and 4 rows separated by the margin
			val separatorMargin = DisplayUtils.dpToPx(requireContext(), 10.0f).toInt()
			val measuredHeight = container.measuredHeight
			val rowGaps = separatorMargin * 3
			val columnWidths = (measuredHeight - rowGaps) * 3 / 4
			val columnGaps = separatorMargin * 2
			val fittingWidth = columnWidths + columnGaps
			val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
			// With the lower cap, the pad is narrower on large containers. If the 260 call returns
			// 520, a fitting width of 745 becomes 520, and the height becomes (520 - 40) * 4 / 3 +
			// 60 = 700.
			val outerPanelWidth = minOf(
				if (fittingWidth >= container.measuredWidth - sideMargin) container.measuredWidth - sideMargin else fittingWidth,
				FragmentDimens.dpToPx(this, "requireContext(...)", 260.0f).toInt()
			)
			val outerPanelHeight = (outerPanelWidth - columnGaps) * 4 / 3 + rowGaps
			val params2 = binding.extendedRemote.numberPad.layoutParams as ConstraintLayout.LayoutParams
			params2.width = outerPanelWidth
			params2.height = outerPanelHeight
			binding.extendedRemote.numberPad.layoutParams = params2
		} else {
			container.addOnLayoutChangeListener(PanelLayoutListener(this, 5))
		}
	}
	
	/**
	 * Sizes the compact layout with the classic steps and 280 caps, deferring through
	 * PanelLayoutListener 6, the last index of that class.
	 */
	fun resizeCompactRemote() {
		val container = binding.compactRemote.layoutControls
		if (container.isLaidOut && !container.isLayoutRequested) {
			val maxPanelWidth = FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			val panelWidth = minOf(minOf(container.measuredWidth, container.measuredHeight), maxPanelWidth)
			val params = binding.compactRemote.controlPanel.layoutParams as ConstraintLayout.LayoutParams
			params.width = panelWidth
			binding.compactRemote.controlPanel.layoutParams = params
			
			// Number pad: 3 columns and 4 rows separated by the margin
			val separatorMargin = DisplayUtils.dpToPx(requireContext(), 10.0f).toInt()
			val measuredHeight = container.measuredHeight
			val rowGaps = separatorMargin * 3
			val columnWidths = (measuredHeight - rowGaps) * 3 / 4
			val columnGaps = separatorMargin * 2
			val fittingWidth = columnWidths + columnGaps
			val sideMargin = FragmentDimens.dpToPx(this, "requireContext(...)", 120.0f).toInt()
			val outerPanelWidth = minOf(
				if (fittingWidth >= container.measuredWidth - sideMargin) container.measuredWidth - sideMargin else fittingWidth,
				FragmentDimens.dpToPx(this, "requireContext(...)", 280.0f).toInt()
			)
			// The height is derived from the clamped width, as in the other number-pad layouts,
			// then written back through setLayoutParams to request a new layout.
			val outerPanelHeight = (outerPanelWidth - columnGaps) * 4 / 3 + rowGaps
			val params2 = binding.compactRemote.numberPad.layoutParams as ConstraintLayout.LayoutParams
			params2.width = outerPanelWidth
			params2.height = outerPanelHeight
			binding.compactRemote.numberPad.layoutParams = params2
		} else {
			container.addOnLayoutChangeListener(PanelLayoutListener(this, 6))
		}
	}
}
