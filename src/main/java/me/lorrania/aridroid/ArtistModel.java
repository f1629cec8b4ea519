/*
 * Immutable holder for one artist's id, display name, website URL and avatar path, built from the
 * artist API's JSON and read by the artist list adapter.
 */
package me.lorrania.aridroid;

public class ArtistModel {

	private final String id;
	private final String name;
	private final String website;
	private final String avatarURL;

	public ArtistModel(String id, String name, String websiteURL, String avatarURL) {
		this.id = id;
		this.name = name;
		this.website = websiteURL;
		this.avatarURL = avatarURL;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getWebsite() {
		return website;
	}

	public String getAvatarURL() {
		return avatarURL;
	}
}
