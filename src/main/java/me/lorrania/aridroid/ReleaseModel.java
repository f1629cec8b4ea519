/*
 * Holds one release's details in fields set once by the constructor and read back through getters,
 * with no logic beyond storing and returning them.
 */
package me.lorrania.aridroid;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class ReleaseModel {

    private final String id;
    private final String title;
    private final String description;
    private final String type;
    private final Date releaseDate;
    private final String artworkURL;
    private final String buyname;
    private final String buylink;
    private final String copyright;
    private final URL copyrightURL;
    private final ArrayList<MusicCreditModel> credits;

    /**
     * Stores each argument as passed, with no checks, so any may be null and its getter then
     * returns null.
     */
    public ReleaseModel(String id, String title, String description, String type, Date releaseDate, String artworkURL, String buyname, String buylink, String copyright, URL copyrightURL, ArrayList<MusicCreditModel> credits) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.type = type;
        this.releaseDate = releaseDate;
        this.artworkURL = artworkURL;
        this.buyname = buyname;
        this.buylink = buylink;
        this.copyright = copyright;
        this.copyrightURL = copyrightURL;
        this.credits = credits;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getReleaseDate() {
        return this.releaseDate;
    }

    public String getArtworkURL() {
        return this.artworkURL;
    }

    public String getBuyname() {
        return this.buyname;
    }

    public String getBuylink() {
        return this.buylink;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public URL getCopyrightURL() {
        return this.copyrightURL;
    }

    /**
     * Returns the same list object the constructor received, so adding or removing credits through
     * it changes this release's credits for every holder.
     */
    public ArrayList<MusicCreditModel> getCredits() {
        return this.credits;
    }

}
