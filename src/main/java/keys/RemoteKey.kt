package keys

/**
 * Garralia TV remote keys. code is the key's [CODESET, CODE] pair that the TV's key-press request
 * takes; codeset 0 holds characters by their char code, as text typing sends them.
 */
enum class RemoteKey(vararg pair: Int) {
    UP(3, 8),
    DOWN(3, 0),
    LEFT(3, 1),
    RIGHT(3, 7),
    ENTER(3, 2),
    BACK(4, 0),
    EXIT(9, 0),
    HOME(4, 15),
    INFO(4, 6),
    SETTINGS(4, 8),
    CC(4, 4),
    INPUT(7, 1),
    POWER(11, 2),
    MUTE(5, 4),
    VOLUP(5, 1),
    VOLDOWN(5, 0),
    CHUP(8, 1),
    CHDOWN(8, 0),
    PRECH(8, 2),
    PLAY(2, 3),
    PAUSE(2, 2),
    // The key table has no stop code; pause is the nearest key.
    STOP(2, 2),
    FASTFORWARD(2, 0),
    REWIND(2, 1),
    BACKSPACE(0, 8),
    KEY0(0, '0'.code),
    KEY1(0, '1'.code),
    KEY2(0, '2'.code),
    KEY3(0, '3'.code),
    KEY4(0, '4'.code),
    KEY5(0, '5'.code),
    KEY6(0, '6'.code),
    KEY7(0, '7'.code),
    KEY8(0, '8'.code),
    KEY9(0, '9'.code);

    val code: ArrayList<Int> = arrayListOf(*pair.toTypedArray())
}
