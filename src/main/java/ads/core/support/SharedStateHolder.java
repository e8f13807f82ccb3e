package ads.core.support;

/** Holds a single {@link SharedState}. */
public abstract class SharedStateHolder {

    public static final SharedState state = new SharedState();
}
