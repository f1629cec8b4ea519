package me.lorrania.aridroid;

/**
 * One artist's credit on a release. The API gives only the name, so the artist id and the role
 * stay empty.
 */
public class MusicCreditModel {

	private final String artistID;
	private final String name;
	private final String role;
	private final boolean primary;

	public MusicCreditModel(String artistID, String name, String role, boolean primary) {
		this.artistID = artistID;
		this.name = name;
		this.role = role;
		this.primary = primary;
	}

	public String getName() {
		return name;
	}

	public boolean isPrimary() {
		return primary;
	}
}
