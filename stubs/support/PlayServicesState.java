package support;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Play services library's check state; the plugin only reads it.
 */
public final class PlayServicesState {
	public static final AtomicBoolean checked = new AtomicBoolean();
}
