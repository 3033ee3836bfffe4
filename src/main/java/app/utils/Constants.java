/*
 * Holds the app's shared constants: notification IDs, a store link, a protocol name, and media
 * format, MIME and file-extension strings, in a class that cannot be instantiated.
 */
package app.utils;

public final class Constants {

    private Constants() {
        // private constructor to prevent instantiation
    }

    /**
     * Notification IDs
     */
    public static final int NOTIFICATION_ID_PLAYER = 1;
    /**
     * The three notification IDs have distinct values 1, 2 and 3.
     */
    public static final int NOTIFICATION_ID_CHANNEL_UPDATER = 2;
    public static final int NOTIFICATION_ID_PODCAST_UPDATER = 3;

    /**
     * URLs
     */
    public static final String URL_GOOGLE_PLAY_STORE_APP = "https://play.google.com/store/apps/details?id=com.example.radioapp";

    public static final String PROTOCOL_MMS = "mms";

    /**
     * Misc.
     */
    public static final String UTF8 = "UTF-8";
    public static final String MEDIA_FORMAT_HLS = "HLS";
    public static final String MEDIA_FORMAT_PLS_MIME_TYPE = "audio/x-scpls";

    /**
     * Extensions are stored without a leading dot.
     */
    public static final String FILE_EXT_M3U8 = "m3u8";
    public static final String FILE_EXT_PLS = "pls";

    public static final String MIME_TEXT_PLAIN = "text/plain";
}
