/*
 * Defines a fixed catalog of quick chat entries, each with a numeric id, a description and three
 * per-constant overrides: chat() for the string to show or send, drawable() for an image resource
 * and type() to tell emoji from text. The twelve text entries look up a localized string through
 * the SDK singleton's application context on every chat() call, so that context must be available
 * whenever they are read. The eighteen emoji entries return a string literal and a drawable id
 * without touching the SDK. emojiChats() and textChats() split values() by type() into fresh lists
 * that keep declaration order.
 */
package com.selrivio.sdk.entity;

import com.selrivio.SelriVioSDK;
import com.selrivio.inappmarket.R;

import java.util.ArrayList;

/**
 * Each constant is an anonymous subclass because chat(), drawable() and type() are abstract, so a
 * new constant will not compile without all three overrides. A new entry reaches emojiChats() or
 * textChats() only if its type() returns exactly 1 or 2.
 */
public enum EmojiChat {
    /**
     * Text entries pair an English description with a chat() string read from resources, so
     * description() and chat() can differ once the app runs in another language. HELLO has id 1
     * while its ordinal is 0, so code that stores or sends entries should use id() rather than
     * ordinal().
     */
    HELLO(1, "Hello") {
        @Override
        public String chat() {
            // getString is evaluated on each call, not cached, so the result follows the context's
            // current resources.
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_hello);
        }

        @Override
        public int drawable() {
            // 0 is not a valid Android resource id, so text entries carry no image, and any caller
            // loading drawable() has to skip the value 0.
            return 0;
        }

        @Override
        public int type() {
            // 2 places this entry in textChats(); every text constant from HELLO to NICE_MOVE
            // returns the same value.
            return 2;
        }
    },
    GOOD_LUCK(2, "Good Luck") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_good_luck);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    THANK_YOU(3, "Thank You") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_thank_you);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    BYE(4, "Bye") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_bye);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    SO_CLOSE(5, "So close") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_so_close);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    OOPS(6, "Oops") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_oops);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    CONGRATS(7, "Congratulations") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_congrats);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    REMATCH(8, "Rematch?") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_rematch);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    FASTER_PLEASE(9, "Faster Please") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_faster_please);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    WELL_PLAYED(10, "Well Played") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_well_played);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    YOU_WON(11, "You Won") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_you_won);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    NICE_MOVE(12, "Nice Move") {
        @Override
        public String chat() {
            return SelriVioSDK.getInstance().getAppContext().getString(R.string.chat_nice_move);
        }

        @Override
        public int drawable() {
            return 0;
        }

        @Override
        public int type() {
            return 2;
        }
    },
    /**
     * Emoji entries use one literal for both description and chat(), so the string passed to the
     * constructor is exactly what chat() returns. Their ids continue from 13, after the last text
     * entry.
     */
    ANGRY_EMOJI(13, "\ud83d\ude20") {
        @Override
        public String chat() {
            return "\ud83d\ude20";
        }

        @Override
        public int drawable() {
            // A nonzero drawable resource, so each emoji entry has a bundled image alongside its
            // chat() string.
            return R.drawable.ic_emoji_angry;
        }

        @Override
        public int type() {
            // 1 places this entry in emojiChats(); all constants from ANGRY_EMOJI to THUMB_EMOJI
            // return it.
            return 1;
        }
    },
    CRY_EMOJI(14, "\ud83d\ude2d") {
        @Override
        public String chat() {
            return "\ud83d\ude2d";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_crying;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    LAUGHING_EMOJI(15, "\ud83d\ude06") {
        @Override
        public String chat() {
            return "\ud83d\ude06";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_laughing;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    ZANY_FACE_EMOJI(16, "\ud83e\udd2a") {
        @Override
        public String chat() {
            return "\ud83e\udd2a";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_tongue;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    YAWN_FACE_EMOJI(17, "\ud83e\udd71") {
        @Override
        public String chat() {
            return "\ud83e\udd71";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_yawning;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    KISS_EMOJI(18, "\ud83d\ude18") {
        @Override
        public String chat() {
            return "\ud83d\ude18";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_kiss;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    SHUSHING_EMOJI(19, "\ud83e\udd2b") {
        @Override
        public String chat() {
            return "\ud83e\udd2b";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_silent;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    PARTY_EMOJI(20, "\ud83e\udd73") {
        @Override
        public String chat() {
            return "\ud83e\udd73";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_party;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    THINKING_EMOJI(21, "\ud83e\udd14") {
        @Override
        public String chat() {
            return "\ud83e\udd14";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_thinking;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    MASK_EMOJI(22, "\ud83d\ude37") {
        @Override
        public String chat() {
            return "\ud83d\ude37";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_mask;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    COOL_EMOJI(23, "\ud83d\ude0e") {
        @Override
        public String chat() {
            return "\ud83d\ude0e";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_cool;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    /**
     * This literal has one more UTF-16 escape after its surrogate pair than the other emoji
     * entries, so its chat() string is three chars long rather than two. Code that matches
     * received text against chat() must compare the full literal.
     */
    FACE_PALM_EMOJI(24, "\ud83e\udd26\u200d") {
        @Override
        public String chat() {
            return "\ud83e\udd26\u200d";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_facepalm;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    TIME_EMOJI(25, "\ud83d\udd50") {
        @Override
        public String chat() {
            return "\ud83d\udd50";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_late;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    injury_EMOJI(26, "\ud83e\udd15") {
        @Override
        public String chat() {
            return "\ud83e\udd15";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_injury;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    ZIPPER_EMOJI(27, "\ud83e\udd10") {
        @Override
        public String chat() {
            return "\ud83e\udd10";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_zipper;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    SAD_EMOJI(28, "\ud83d\ude14") {
        @Override
        public String chat() {
            return "\ud83d\ude14";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_sad;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    SWEAT_EMOJI(29, "\ud83d\ude30") {
        @Override
        public String chat() {
            return "\ud83d\ude30";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_sweat;
        }

        @Override
        public int type() {
            return 1;
        }
    },
    /**
     * THUMB_EMOJI closes the constant list; ids run 1 to 30 with no gaps or repeats, each one
     * higher than the previous constant's.
     */
    THUMB_EMOJI(30, "\ud83d\udc4d") {
        @Override
        public String chat() {
            return "\ud83d\udc4d";
        }

        @Override
        public int drawable() {
            return R.drawable.ic_emoji_thumb;
        }

        @Override
        public int type() {
            return 1;
        }
    };
    /**
     * Set only by the constructor; no setter exists, so each constant's id stays fixed.
     */
    private int id;
    /**
     * The label passed to the constructor: an English phrase for text entries, or the same literal
     * as chat() for emoji entries.
     */
    private String description;

    public String description() {
        return description;
    }

    /**
     * Returns the constructor's explicit number, which equals ordinal() + 1 for the current
     * declaration order but does not shift if constants are reordered.
     */
    public int id() {
        return id;
    }

    /**
     * Enum constructors are implicitly private, so the thirty constants above are the only
     * instances; neither argument is checked.
     */
    EmojiChat(int id, String description) {
        this.id = id;
        this.description = description;
    }

    // 1 = emoji, 2 = text
    public abstract int type();

    /**
     * For text entries this depends on SelriVioSDK.getInstance().getAppContext() returning a
     * usable context at call time; emoji entries return a constant.
     */
    public abstract String chat();

    /**
     * Returns 0 for text entries and an R.drawable id for emoji entries.
     */
    public abstract int drawable();

    /**
     * Scans values(), a new array in declaration order, and keeps entries whose type() is 1. With
     * the current constants that gives 18 entries, ANGRY_EMOJI (id 13) through THUMB_EMOJI (id
     * 30). A new list is built per call, so callers may modify it without affecting later calls.
     */
    public static ArrayList<EmojiChat> emojiChats() {
        ArrayList<EmojiChat> chats = new ArrayList<>();
        for (EmojiChat chat : EmojiChat.values()) {
            // An entry whose type() is neither 1 nor 2 would appear in neither list.
            if (chat.type() == 1)
                chats.add(chat);
        }
        return chats;
    }

    /**
     * Same scan keeping type() 2, which gives twelve entries, HELLO (id 1) through NICE_MOVE (id
     * 12), in declaration order. Calling chat() on them later still needs the SDK context.
     */
    public static ArrayList<EmojiChat> textChats() {
        ArrayList<EmojiChat> chats = new ArrayList<>();
        for (EmojiChat chat : EmojiChat.values()) {
            if (chat.type() == 2)
                chats.add(chat);
        }
        return chats;
    }
}
