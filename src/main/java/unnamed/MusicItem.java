/*
 * Music variant of MediaItem, created by MediaLoader for the type name "Music".
 */
package unnamed;

public final class MusicItem extends MediaItem {

	@Override
	public final String getMediaType() {
		return "Music";
	}

}
