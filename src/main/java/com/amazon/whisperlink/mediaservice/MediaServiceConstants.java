/*
 * Declares six int message-type codes, numbered 1 to 6, and twelve String message keys as public
 * static final constants; nothing in this file reads them.
 */
package com.amazon.whisperlink.mediaservice;

/**
 * Contains constants for message types and message keys used with the media service.
 */
public class MediaServiceConstants {

    // Message Types
    public static final int TYPE_PLAY = 1;
    public static final int TYPE_PAUSE = 2;
    public static final int TYPE_STOP = 3;
    public static final int TYPE_PREV = 4;
    public static final int TYPE_NEXT = 5;
    public static final int TYPE_SEEKTO = 6;

    // Message Keys
    public static final String ID = "id";
    /**
     * Like the int codes, these strings are compile-time constants that are copied into each class
     * that uses them, so changing a value means recompiling those classes.
     */
    public static final String TITLE = "title";
    public static final String ARTIST = "artist";
    public static final String IMAGE_URI = "image_uri";
    public static final String IMAGE_RAW = "image_raw";
    public static final String SHOW_PREV_NEXT_BUTTONS = "show_prev_next_buttons";
    public static final String DURATION = "duration";
    public static final String CURRENT_POSITION = "current_position";
    public static final String PLAYING = "playing";
    public static final String BUFFERING = "buffering";
    public static final String PAUSED = "paused";
    public static final String STATUS = "status";
}
