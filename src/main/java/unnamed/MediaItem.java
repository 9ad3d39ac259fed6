/*
 * Abstract base for content entries that holds a title, a description, price text and an enabled
 * flag. Subclasses only supply getMediaType. MediaLoader fills in the title, description and price
 * while parsing.
 */
package unnamed;

public abstract class MediaItem {
	private String title;

	private String description;

	/**
	 * Kept as unparsed text, exactly as the server sent it.
	 */
	private String price;

	/**
	 * false until setEnabled is called.
	 */
	private boolean enabled;

	public abstract String getMediaType();

	public final void setDescription(String description2) {
		this.description = description2;
	}

	public final void setPrice(String price2) {
		this.price = price2;
	}

	public final void setTitle(String title2) {
		this.title = title2;
	}

	public final String getPrice() {
		return this.price;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getDescription() {
		return this.description;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setEnabled(boolean enabled2) {
		this.enabled = enabled2;
	}
}
