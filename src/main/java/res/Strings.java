package res;

import com.selrivio.daldevan.R;

/**
 * Resource ids the callers read by name; not final, like the other id holders, and each set from
 * the app resource of the same name.
 */
public abstract class Strings {
    public static int label_id = R.string.label_id;
    public static int login_label = R.string.login_label;
    public static int share_app_label = R.string.share_app_label;
    public static int share_app_message = R.string.share_app_message;
}
