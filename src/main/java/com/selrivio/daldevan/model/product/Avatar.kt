/*
 * Defines 24 avatar entries that act as in-app market inventory items (IAMInventoryItem), each
 * pairing a fixed product id string with a drawable from Drawables. Every entry returns an empty
 * product title. Only AVATAR_17 to AVATAR_24 supply a path under player_icons from oldIconImg. The
 * companion object builds a map from product id to entry once, so avatarByProductId can turn a
 * stored id back into an entry. supportedInventoryItemList returns the whole set in declaration
 * order.
 */
package com.selrivio.daldevan.model.product

import com.selrivio.inappmarket.data.entity.IAMInventoryItem
import res.Drawables

/**
 * Each constant passes its product id to the private constructor field and overrides productImage
 * and productTitle. Ids must stay unique because the companion map is keyed on them: a duplicate
 * id would overwrite the earlier entry's mapping, and lookups would return only the later one.
 */
enum class Avatar(private val id: String) : IAMInventoryItem {
    AVATAR_1("product_avatar_1") {
        override fun productImage(): Int {
            return Drawables.avatar1
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_2("product_avatar_2") {
        override fun productImage(): Int {
            return Drawables.avatar2
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_3("product_avatar_3") {
        override fun productImage(): Int {
            return Drawables.avatar3
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_4("product_avatar_4") {
        override fun productImage(): Int {
            return Drawables.avatar4
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_5("product_avatar_5") {
        override fun productImage(): Int {
            return Drawables.avatar5
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_6("product_avatar_6") {
        override fun productImage(): Int {
            return Drawables.avatar6
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_7("product_avatar_7") {
        override fun productImage(): Int {
            return Drawables.avatar7
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_8("product_avatar_8") {
        override fun productImage(): Int {
            return Drawables.avatar8
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_9("product_avatar_9") {
        override fun productImage(): Int {
            return Drawables.avatar9
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_10("product_avatar_10") {
        override fun productImage(): Int {
            return Drawables.avatar10
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_11("product_avatar_11") {
        override fun productImage(): Int {
            return Drawables.avatar11
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_12("product_avatar_12") {
        override fun productImage(): Int {
            return Drawables.avatar12
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_13("product_avatar_13") {
        override fun productImage(): Int {
            return Drawables.avatar13
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_14("product_avatar_14") {
        override fun productImage(): Int {
            return Drawables.avatar14
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_15("product_avatar_15") {
        override fun productImage(): Int {
            return Drawables.avatar15
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_16("product_avatar_16") {
        override fun productImage(): Int {
            return Drawables.avatar16
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_17("product_avatar_17") {
        // AVATAR_17 through AVATAR_24 are the only entries that override oldIconImg, each with its
        // own asset path. The icon numbers do not follow avatar order: AVATAR_17 maps to icon21
        // and AVATAR_23 to icon1.
        override fun oldIconImg(): String {
            return "player_icons/icon21.png"
        }

        override fun productImage(): Int {
            return Drawables.avatar17
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_18("product_avatar_18") {
        override fun oldIconImg(): String {
            return "player_icons/icon10.png"
        }

        override fun productImage(): Int {
            return Drawables.avatar18
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_19("product_avatar_19") {
        override fun oldIconImg(): String {
            return "player_icons/icon13.png"
        }

        override fun productImage(): Int {
            return Drawables.avatar19
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_20("product_avatar_20") {
        override fun oldIconImg(): String {
            return "player_icons/icon19.png"
        }

        override fun productImage(): Int {
            return Drawables.avatar20
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_21("product_avatar_21") {
        override fun oldIconImg(): String {
            return "player_icons/icon23.png"
        }

        override fun productImage(): Int {
            return Drawables.avatar21
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_22("product_avatar_22") {
        override fun oldIconImg(): String {
            return "player_icons/icon14.png"
        }

        override fun productImage(): Int {
            return Drawables.avatar22
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_23("product_avatar_23") {
        override fun oldIconImg(): String {
            return "player_icons/icon1.png"
        }

        override fun productImage(): Int {
            return Drawables.avatar23
        }

        override fun productTitle(): String {
            return ""
        }
    },
    AVATAR_24("product_avatar_24") {
        override fun oldIconImg(): String {
            return "player_icons/icon18.png"
        }

        override fun productImage(): Int {
            return Drawables.avatar24
        }

        override fun productTitle(): String {
            return ""
        }
    };

    /**
     * Default used by AVATAR_1 through AVATAR_16, which do not override it.
     */
    open fun oldIconImg(): String {
        return ""
    }

    /**
     * Returns the same constructor string as productId, for example product_avatar_5 for AVATAR_5.
     */
    fun id(): String {
        return id
    }

    override fun productId(): String {
        return id
    }

    companion object {
        /**
         * Written only by the init block below. It is declared above that block because companion
         * initializers run in source order, so the map exists before the loop fills it.
         */
        private val avatars: MutableMap<String, Avatar> = HashMap()

        /**
         * Returns null for any id not among the entries, such as product_avatar_25.
         * product_avatar_3 gives AVATAR_3.
         */
        fun avatarByProductId(id: String): Avatar? {
            return avatars[id]
        }

        /**
         * Lists every entry in declaration order, starting with AVATAR_1.
         */
        fun supportedInventoryItemList(): List<Avatar> {
            return entries.toList()
        }

        /**
         * Runs once when the companion is first initialized, after all enum constants exist, and
         * keys each entry by its id. The map is private and written nowhere else, so it does not
         * change after this.
         */
        init {
            for (avatar in entries) {
                avatars[avatar.id] = avatar
            }
        }
    }
}
