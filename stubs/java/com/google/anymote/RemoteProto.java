// Stand-in for the Anymote remote library (com.google.anymote, not served here), written from the app's calls:
// the keys the remote screens send to an Android TV (numbered as android.view.KeyEvent numbers them) and the
// key actions.
package com.google.anymote;

import android.view.KeyEvent;

public final class RemoteProto {
    private RemoteProto() {
    }

    public enum RemoteKeyCode {
        KEYCODE_0(KeyEvent.KEYCODE_0),
        KEYCODE_1(KeyEvent.KEYCODE_1),
        KEYCODE_2(KeyEvent.KEYCODE_2),
        KEYCODE_3(KeyEvent.KEYCODE_3),
        KEYCODE_4(KeyEvent.KEYCODE_4),
        KEYCODE_5(KeyEvent.KEYCODE_5),
        KEYCODE_6(KeyEvent.KEYCODE_6),
        KEYCODE_7(KeyEvent.KEYCODE_7),
        KEYCODE_8(KeyEvent.KEYCODE_8),
        KEYCODE_9(KeyEvent.KEYCODE_9),
        KEYCODE_BACK(KeyEvent.KEYCODE_BACK),
        KEYCODE_HOME(KeyEvent.KEYCODE_HOME),
        KEYCODE_MENU(KeyEvent.KEYCODE_MENU),
        KEYCODE_SETTINGS(KeyEvent.KEYCODE_SETTINGS),
        KEYCODE_GUIDE(KeyEvent.KEYCODE_GUIDE),
        KEYCODE_INFO(KeyEvent.KEYCODE_INFO),
        KEYCODE_POWER(KeyEvent.KEYCODE_POWER),
        KEYCODE_ENTER(KeyEvent.KEYCODE_ENTER),
        KEYCODE_DPAD_UP(KeyEvent.KEYCODE_DPAD_UP),
        KEYCODE_DPAD_DOWN(KeyEvent.KEYCODE_DPAD_DOWN),
        KEYCODE_DPAD_LEFT(KeyEvent.KEYCODE_DPAD_LEFT),
        KEYCODE_DPAD_RIGHT(KeyEvent.KEYCODE_DPAD_RIGHT),
        KEYCODE_VOLUME_UP(KeyEvent.KEYCODE_VOLUME_UP),
        KEYCODE_VOLUME_DOWN(KeyEvent.KEYCODE_VOLUME_DOWN),
        KEYCODE_MUTE(KeyEvent.KEYCODE_MUTE),
        KEYCODE_CHANNEL_UP(KeyEvent.KEYCODE_CHANNEL_UP),
        KEYCODE_CHANNEL_DOWN(KeyEvent.KEYCODE_CHANNEL_DOWN),
        KEYCODE_LAST_CHANNEL(KeyEvent.KEYCODE_LAST_CHANNEL),
        KEYCODE_PROG_RED(KeyEvent.KEYCODE_PROG_RED),
        KEYCODE_PROG_GREEN(KeyEvent.KEYCODE_PROG_GREEN),
        KEYCODE_PROG_YELLOW(KeyEvent.KEYCODE_PROG_YELLOW),
        KEYCODE_PROG_BLUE(KeyEvent.KEYCODE_PROG_BLUE),
        KEYCODE_MEDIA_PLAY(KeyEvent.KEYCODE_MEDIA_PLAY),
        KEYCODE_MEDIA_PAUSE(KeyEvent.KEYCODE_MEDIA_PAUSE),
        KEYCODE_MEDIA_STOP(KeyEvent.KEYCODE_MEDIA_STOP),
        KEYCODE_MEDIA_RECORD(KeyEvent.KEYCODE_MEDIA_RECORD),
        KEYCODE_MEDIA_REWIND(KeyEvent.KEYCODE_MEDIA_REWIND),
        KEYCODE_MEDIA_FAST_FORWARD(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);

        private final int number;

        RemoteKeyCode(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    public enum Action {
        DOWN, UP
    }
}
