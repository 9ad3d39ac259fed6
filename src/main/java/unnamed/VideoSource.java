package unnamed;

/**
 * Item built by MediaLoader for the Video type.
 */
public final class VideoSource extends MediaItem {

    public final String getMediaType() {
        // Fixed type name reported by every item of this class.
        return "Video";
    }
}
