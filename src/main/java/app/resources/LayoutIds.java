/*
 * Holds layout resource ids as static int fields in two forms: a block of integer literals, and
 * named fields that are each copied from the generated R class when this class is first
 * initialized. None of the fields is final, so each read happens at run time, and an assignment to
 * any field is seen by every later read.
 */
package app.resources;

import com.selrivio.daldevan.R;

/**
 * Abstract and with only static members, so it cannot itself be instantiated.
 */
public abstract class LayoutIds{
    /**
     * Literals in ascending, distinct order; since they are written in source, they stay as given
     * even when the generated resource table changes.
     */
    public static int
        layout_7f0c001c              =2131492892,
        layout_7f0c001d              =2131492893,
        layout_7f0c001e              =2131492894,
        layout_7f0c001f              =2131492895,
        layout_7f0c0021              =2131492897,
        layout_7f0c0028              =2131492904,
        layout_7f0c0029              =2131492905,
        layout_7f0c002b              =2131492907,
        layout_7f0c0033              =2131492915,
        layout_7f0c0043              =2131492931,
        layout_7f0c0045              =2131492933,
        layout_7f0c0046              =2131492934,
        layout_7f0c0047              =2131492935,
        layout_7f0c0048              =2131492936,
        layout_7f0c0049              =2131492937,
        layout_7f0c004a              =2131492938,
        layout_7f0c004b              =2131492939,
        layout_7f0c0063              =2131492963,
        layout_7f0c00d1              =2131493073,
        layout_7f0c00da              =2131493082,
        layout_7f0c00db              =2131493083,
        layout_7f0c00dc              =2131493084,
        layout_7f0c00de              =2131493086,
        layout_7f0c00df              =2131493087,
        layout_7f0c00e3              =2131493091,
        layout_7f0c00e7              =2131493095
        ;

    // The names the callers use, each the id of the app resource of that name.
    public static int beadView = R.layout.bead_view;
    /**
     * This is a layout id, while the StringIds fields with the same BEAT_LABEL prefix are string
     * ids; both are plain ints, so the compiler cannot catch one used in place of the other.
     */
    public static int BEAT_LABEL = R.layout.beat_label;
    public static int productItem = R.layout.product_item;
    public static int savedGameDateItem = R.layout.saved_game_date_item;
    public static int savedGameItem = R.layout.saved_game_item;
}
