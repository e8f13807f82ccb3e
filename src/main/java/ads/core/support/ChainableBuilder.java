/*
 * A builder whose setters return the builder, so calls chain before build().
 */
package ads.core.support;

public interface ChainableBuilder extends BaseContract {

    ChainableBuilder withFilter(sd.j_2 value);

    ChainableBuilder withOptions(sd.k_2 value);

    ChainableBuilder withCount(int value);

    BuildResult build();
}
