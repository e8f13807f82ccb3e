package ads.core.support;

/** No op implementation of {@link DefaultListener}. */
public final class NoOpListener implements DefaultListener {
}
