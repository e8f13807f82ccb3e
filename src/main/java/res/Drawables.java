/*
 * Maps drawable names to the ids in the generated R class, so code can pick an image through a
 * plain static field of this holder. Each field is copied when the class is first initialized.
 * Since none is final, a later assignment anywhere changes the id that every reader sees after it.
 */
package res;

import com.selrivio.daldevan.R;

/**
 * Resource ids the callers read by name; not final, like the other id holders, and each set from
 * the app resource of the same name.
 */
public abstract class Drawables {
    /**
     * The avatars run from 1 to 24 but are listed in string order, so avatar10 to avatar19 sit
     * between avatar1 and avatar2. Lookups go by field name, so this order carries no meaning.
     */
    public static int avatar1 = R.drawable.avatar1;
    public static int avatar10 = R.drawable.avatar10;
    public static int avatar11 = R.drawable.avatar11;
    public static int avatar12 = R.drawable.avatar12;
    public static int avatar13 = R.drawable.avatar13;
    public static int avatar14 = R.drawable.avatar14;
    public static int avatar15 = R.drawable.avatar15;
    public static int avatar16 = R.drawable.avatar16;
    public static int avatar17 = R.drawable.avatar17;
    public static int avatar18 = R.drawable.avatar18;
    public static int avatar19 = R.drawable.avatar19;
    public static int avatar2 = R.drawable.avatar2;
    public static int avatar20 = R.drawable.avatar20;
    public static int avatar21 = R.drawable.avatar21;
    public static int avatar22 = R.drawable.avatar22;
    public static int avatar23 = R.drawable.avatar23;
    public static int avatar24 = R.drawable.avatar24;
    public static int avatar3 = R.drawable.avatar3;
    public static int avatar4 = R.drawable.avatar4;
    public static int avatar5 = R.drawable.avatar5;
    public static int avatar6 = R.drawable.avatar6;
    public static int avatar7 = R.drawable.avatar7;
    public static int avatar8 = R.drawable.avatar8;
    public static int avatar9 = R.drawable.avatar9;
    /**
     * These last three ids are not avatars. They are set in the same way and come after the
     * avatars by name order.
     */
    public static int local_promo = R.drawable.local_promo;
    public static int ludo_prima_spot = R.drawable.ludo_prima_spot;
    public static int watch_ad_frame = R.drawable.watch_ad_frame;
}
