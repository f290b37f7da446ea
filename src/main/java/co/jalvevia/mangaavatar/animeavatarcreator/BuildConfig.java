package co.jalvevia.mangaavatar.animeavatarcreator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
