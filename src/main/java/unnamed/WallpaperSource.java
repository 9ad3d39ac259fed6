package unnamed;

/**
 * Item built by MediaLoader for the Wallpaper type.
 */
public final class WallpaperSource extends MediaItem {

    public final String getMediaType() {
        // Fixed type name reported by every item of this class.
        return "Wallpaper";
    }
}
