package app.main.theapp;

import android.net.Uri;

/**
 * A sound the app offers: where it is, its title and picture, and its state (2 once it can be used).
 */
public final class MediaItem {
    private final Uri uri;
    private final String title;
    private final String imageUrl;
    private final int state;

    public MediaItem(Uri uri, String title, String imageUrl, int state) {
        this.uri = uri;
        this.title = title;
        this.imageUrl = imageUrl;
        this.state = state;
    }

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getState() {
        return state;
    }
}
