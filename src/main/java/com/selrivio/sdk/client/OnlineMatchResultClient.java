package com.selrivio.sdk.client;

import android.content.Context;
import android.content.Intent;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.client.matchresult.OnlineMatchResultActivity;

/**
 * Used to launch match result activity.
 */
public class OnlineMatchResultClient implements Client {
    /**
     * Kept for the client's lifetime and used only as the package context of the built intents.
     */
    private Context context;

    /**
     * Create OnlineMatchResultClient with context
     *
     * @param context context used to build intents.
     */
    public OnlineMatchResultClient(Context context) {
        this.context = context;
    }

    /**
     * Create Intent to launch match result activity for the default game variant, without showing all variants
     *
     * @return OnlineMatchResultActivity's Intent.
     */
    public Intent getMatchResultsIntent() {
        // Despite its name, this holds the default game variant. It is read from SdkRegistry on
        // every call, so settings changed later apply to later intents.
        int theme = SelriVioSDK.getInstance().getClient().defaultGameVariant();
        return getMatchResultsIntent(theme, false);
    }

    /**
     * Create Intent to launch match result activity for the default game variant
     *
     * @param showAllVariants flag to show results of all variants
     * @return OnlineMatchResultActivity's Intent.
     */
    public Intent getMatchResultsIntent(boolean showAllVariants) {
        int theme = SelriVioSDK.getInstance().getClient().defaultGameVariant();
        return getMatchResultsIntent(theme, showAllVariants);
    }

    /**
     * Create Intent to launch match result activity for the given game variant, without showing all variants
     *
     * @param gameVariant game variant
     * @return OnlineMatchResultActivity's Intent.
     */
    public Intent getMatchResultsIntent(int gameVariant) {
        return getMatchResultsIntent(gameVariant, false);
    }

    /**
     * Create Intent to launch match result activity for the given game variant
     *
     * @param gameVariant     game variant
     * @param showAllVariants flag to show results of all variants
     * @return OnlineMatchResultActivity's Intent.
     */
    public Intent getMatchResultsIntent(int gameVariant, boolean showAllVariants) {
        Intent intent = new Intent(context, OnlineMatchResultActivity.class);
        // The extras are keyed by plain string literals. Anything reading this intent must use the
        // same keys, so renaming one here alone loses the value.
        intent.putExtra("game_variant", gameVariant);
        intent.putExtra("show_all_variants", showAllVariants);
        return intent;
    }

}
