package support;

/**
 * Stand-in for the Play services library's installer task; the plugin only reads it.
 */
public final class PlayServicesTask {
}
