package app.tvremote.tasks

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import app.cast.listeners.CastManager
import solmenia.app.tvremote.ui.fragment.keyboard.KeyboardFragment
import app.firetv.commands.FireTVController
import keys.InputSource
import keys.KeyEventType
import keys.MediaKey
import keys.RemoteKey
import androidx.navigation.fragment.NavHostFragment
import app.remote.control.RemoteController
import shortcuts.AppShortcuts
import app.peltevo.PelteVoHelper
import strings.StringUtils
import app.util.hideKeyboard
import app.garralia.pairing.GarraliaSession
import app.tvremote.webos.RemoteCommands

/**
 * TextWatcher that enables a button for non-empty input, forwards keyboard
 * input to the connected TV, or tracks changes of an [ObservableEditText].
 */
class InputWatcher(
    val target: Any,
    val mode: Int
) : TextWatcher {

    override fun afterTextChanged(editable: Editable) {
        when (mode) {
            0 -> {
                // Enable the button only for non-blank text
                val text = editable.toString().trim { it <= ' ' }
                // Text made only of spaces or control characters counts as empty.
                val canEnable = text.isNotEmpty()
                val button = target as Button
                button.setEnabled(canEnable)
                // The disabled state is shown as 0.6 alpha.
                button.setAlpha((if (canEnable) 1.0f else 0.6f))
            }
            1 -> {
                // Enter key in the remote keyboard
                val fragment = target as KeyboardFragment
                // Only a newline at the very end submits; a newline elsewhere in the text does
                // not.
                if (editable.length > 0 && editable[editable.length - 1] == '\n') {
                    hideKeyboard(fragment)
                    fragment.binding.searchField.clearFocus()
                    val text = fragment.binding.searchField.text.toString()
                    StringUtils.recordInput(1, text)
                    // Only one transport runs. The remote-commands path sends Enter alone, not the
                    // text, and the other two need non-empty text.
                    if (CastManager.usesAppShortcuts()) {
                        if (text.length > 0) {
                            AppShortcuts.sendText(text)
                        }
                    } else if (CastManager.usesRemoteCommands()) {
                        RemoteCommands.sendEnter()
                    } else if (CastManager.usesPelteVo && text.length > 0) {
                        PelteVoHelper.sendText(text)
                    }
                    // The fragment navigates up even when no transport was used.
                    NavHostFragment.findNavController(fragment).navigateUp()
                }
            }
            // The other mode is material-dialogs' own ObservableEditText watcher (it clears the
            // view's private paused flag); the library registers that watcher itself.
            else -> Unit
        }
    }

    override fun beforeTextChanged(cs: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {}
            1 -> {
                // Sends typed characters or a backspace to the connected TV
                val fragment = target as KeyboardFragment
                val newText = cs.toString()
                // Text holding a newline is left to afterTextChanged, and lastText is not updated
                // for it.
                if (!newText.contains("\n")) {
                    // A longer text sends only its last character, and FireTVController gets the
                    // whole text instead. Any other change counts as one backspace. Going from
                    // "ab" to "abc" sends "c", from "abc" to "ab" sends one backspace, and pasting
                    // to go from "ab" to "abxyz" sends only "z".
                    if (newText.length > fragment.lastText.length) {
                        val lastChar = newText.substring(newText.length - 1)
                        if (CastManager.usesRemoteController()) {
                            RemoteController.sendText(lastChar)
                        } else if (CastManager.usesFireTv()) {
                            FireTVController.sendText(newText)
                        } else if (CastManager.usesRemoteCommands()) {
                            RemoteCommands.sendText(lastChar)
                        } else if (CastManager.usesGarraliaSession) {
                            GarraliaSession.sendText(lastChar)
                        }
                    } else {
                        if (CastManager.usesRemoteController()) {
                            RemoteController.pressKey(InputSource.BACKSPACE)
                        } else if (CastManager.usesFireTv()) {
                            FireTVController.sendKey(MediaKey.BACKSPACE, KeyEventType.KEY_PRESS)
                        } else if (CastManager.usesRemoteCommands()) {
                            RemoteCommands.sendDelete()
                        } else if (CastManager.usesGarraliaSession) {
                            GarraliaSession.sendKeyPress(RemoteKey.BACKSPACE.code)
                        }
                    }
                    // lastText is updated even when no transport branch matched, so the next
                    // comparison starts from this text.
                    fragment.lastText = newText
                }
            }
            // ObservableEditText's own watcher: it passes the text to the view's private listener
            // unless the view's private paused flag is set; the library registers it itself.
            else -> Unit
        }
    }
}
