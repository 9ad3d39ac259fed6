package unnamed;

/**
 * Item built by MediaLoader for the Ringtone type.
 */
public final class RingtoneSource extends MediaItem {

    /**
     * A fixed name that matches the "Ringtone" category in MediaBrowser.
     */
    public final String getMediaType() {
        return "Ringtone";
    }
}
