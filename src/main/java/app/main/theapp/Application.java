package app.main.theapp;

/**
 * The app's Application. It keeps the running instance for code that has no context at hand.
 */
public class Application extends android.app.Application {
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Start of a saved sound's name when the server gives none; the media subtype follows it.
     */
    public String getFileNamePrefix() {
        return "ringtone_";
    }
}
