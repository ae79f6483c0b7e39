package installer;

import support.PlayServicesTask;

/**
 * Stand-in for the Play services installer; the plugin only reads its task.
 */
public final class PlayServicesInstaller {
	public static final PlayServicesTask task = new PlayServicesTask();
}
