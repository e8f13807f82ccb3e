// Stand-in for the game's Cloud Functions backend, the server behind the callables the app names
// (signInUser, editProfile, deleteAccountRequest, getPlayerProfile, syncLeaderboards, getLeaders,
// getWeeklyLeaders, getMonthlyLeaders, getEloLeaders, getGlobalEloLeaders, syncBadges, syncSocial,
// getSocialFollowers, getProducts, updateTransactions). It runs in this process and keeps its state in
// memory for the life of the process: every answer comes from what earlier calls stored (players, scores,
// badges, follows, transactions) or from the server's own data file server_data.json beside this class
// (leaderboard ids per game variant, wire ids of the app's enums, the product catalogue).
// Requests and answers are the JSON texts the callers write and parse with Gson.
package com.google.firebase.functions

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

internal object GameServer {

    private enum class Kind { LIFETIME, WEEKLY, MONTHLY, ELO, GLOBAL_ELO }

    /** One player's standing on one board (one period for weekly and monthly boards). */
    private class Row {
        var score = 0L
        var wCnt = 0
        var lCnt = 0
        var dCnt = 0
        var mCount = 0
        var hScore = 0L
        var lastSyncId = 0L
        var lastPlayTime = 0L
        var lmt = 0L
    }

    /** period is the week number or the 0-based month; -1 with year 0 for boards without periods. */
    private class Board(val kind: Kind, val lId: String, val year: Int, val period: Int) {
        val rows = LinkedHashMap<String, Row>()

        // Highest score first; on equal scores whoever got there first.
        fun ordered(): List<Map.Entry<String, Row>> =
            rows.entries.sortedWith(compareByDescending<Map.Entry<String, Row>> { it.value.score }
                .thenBy { it.value.lmt }.thenBy { it.key })

        // Equal scores share a rank: 1, 2, 3, 3, 5.
        fun rank(uid: String): Long {
            val row = rows[uid] ?: return 0L
            return 1L + rows.values.count { it.score > row.score }
        }
    }

    private class BoardIds(
        val gameVariants: List<Int>, val lifetime: String, val weekly: String, val monthly: String,
        val elo: String?, val globalElo: String?
    )

    private class Follow(var st: Int, var lmt: Long)

    private val gson = Gson()

    private val users = HashMap<String, JsonObject>()
    private val boards = LinkedHashMap<String, Board>()
    private val badges = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private val transactions = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private val follows = HashMap<String, LinkedHashMap<String, Follow>>() // follower -> followed
    private var lastStamp = 0L

    private val data: JsonObject by lazy {
        val stream = GameServer::class.java.getResourceAsStream("server_data.json")
            ?: throw IllegalStateException("server_data.json is not on the class path")
        stream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    }

    private val boardIds: List<BoardIds> by lazy {
        data.getAsJsonArray("leaderboards").map { e ->
            val o = e.asJsonObject
            BoardIds(
                o.getAsJsonArray("gameVariants").map { it.asInt }, o.str("lifetime")!!, o.str("weekly")!!,
                o.str("monthly")!!, o.str("elo"), o.str("globalElo")
            )
        }
    }

    // Loaded once: the catalogue's modification time is the moment the server took it in.
    private val catalogueTime: Long by lazy { stamp() }

    /**
     * All callables run one at a time here, under this object's lock, and read and write state
     * that lives only as long as this process. A deployed Cloud Functions backend can serve
     * several requests at once and keeps its data after any single process ends.
     */
    @Synchronized
    fun handle(name: String, request: String?): String {
        val req = if (request.isNullOrBlank()) JsonObject() else JsonParser.parseString(request).asJsonObject
        val answer = when (name) {
            "signInUser" -> signInUser(req)
            "editProfile" -> editProfile(req)
            "deleteAccountRequest" -> deleteAccount(req)
            "getPlayerProfile" -> playerProfile(req)
            "syncLeaderboards" -> syncLeaderboards(req)
            "getLeaders" -> leaders(Kind.LIFETIME, req)
            "getWeeklyLeaders" -> leaders(Kind.WEEKLY, req)
            "getMonthlyLeaders" -> leaders(Kind.MONTHLY, req)
            "getEloLeaders" -> leaders(Kind.ELO, req)
            "getGlobalEloLeaders" -> leaders(Kind.GLOBAL_ELO, req)
            "syncBadges" -> syncBadges(req)
            "syncSocial" -> syncSocial(req)
            "getSocialFollowers" -> socialFollowers(req)
            "getProducts" -> products(req)
            "updateTransactions" -> updateTransactions(req)
            else -> throw IllegalArgumentException("NOT_FOUND: no callable named $name")
        }
        return gson.toJson(answer)
    }

    // region players

    private fun signInUser(req: JsonObject): JsonObject {
        val user = req.obj("user")
        val uid = user?.str("uid")
        if (user == null || uid.isNullOrEmpty()) return result(false, "user missing")
        rememberUser(user)
        val oldUid = req.str("oldUId")
        if (!oldUid.isNullOrEmpty() && oldUid != uid) moveAccount(oldUid, uid)
        return result(true, "")
    }

    private fun editProfile(req: JsonObject): JsonObject {
        val uid = req.str("userId")
        if (uid.isNullOrEmpty()) return editResult(2, "User not found")
        val requested = req.str("playerName").orEmpty()
        val name = if (req.bool("generatePlayerName")) {
            freeName(requested.filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }, uid)
        } else {
            if (requested.isBlank() || !requested.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }) {
                return editResult(3, "Invalid player name")
            }
            if (nameOwner(requested.lowercase(Locale.US), uid) != null) {
                return editResult(1, "Player name already exists")
            }
            requested
        }
        val user = users.getOrPut(uid) { JsonObject().apply { addProperty("uid", uid) } }
        user.addProperty("playerName", name)
        user.addProperty("searchKey", name.lowercase(Locale.US))
        req.str("avatarId")?.let { user.addProperty("avatarId", it) }
        req.str("playerImg")?.let { user.addProperty("playerImg", it) }
        req.str("countryCode")?.let { user.addProperty("countryCode", it) }
        req.get("sdkVersion")?.let { user.add("sdkVersion", it) }
        req.get("appVersion")?.let { user.add("appVersion", it) }
        return JsonObject().apply {
            addProperty("isSuccess", true)
            addProperty("message", "")
            add("user", userJson(uid))
        }
    }

    private fun editResult(errorCode: Int, message: String) = JsonObject().apply {
        addProperty("isSuccess", false)
        addProperty("message", message)
        addProperty("errorCode", errorCode)
    }

    // A name made of letters and digits only, cut to the length the server allows, and made unique by a number.
    private fun freeName(sanitized: String, uid: String): String {
        val max = data.int("playerNameMaxLength")
        val base = sanitized.ifEmpty { "Player" }.take(max)
        if (nameOwner(base.lowercase(Locale.US), uid) == null) return base
        var n = 1
        while (true) {
            val suffix = n.toString()
            val candidate = base.take(max - suffix.length) + suffix
            if (nameOwner(candidate.lowercase(Locale.US), uid) == null) return candidate
            n++
        }
    }

    private fun nameOwner(searchKey: String, exceptUid: String): String? =
        users.entries.firstOrNull { it.key != exceptUid && it.value.str("searchKey") == searchKey }?.key

    private fun deleteAccount(req: JsonObject): JsonObject {
        val uid = req.str("userId")
        if (uid.isNullOrEmpty()) return result(false, "userId missing")
        users.remove(uid)
        boards.values.forEach { it.rows.remove(uid) }
        badges.remove(uid)
        transactions.remove(uid)
        follows.remove(uid)
        follows.values.forEach { it.remove(uid) }
        return result(true, "")
    }

    private fun playerProfile(req: JsonObject): JsonObject {
        val uid = req.str("playerId").orEmpty()
        if (!users.containsKey(uid) && boards.values.none { it.rows.containsKey(uid) }) {
            return result(false, "Player not found")
        }
        return result(true, "").apply {
            add("profile", profileJson(uid, req.int("gameVariant"), !req.has("incSc") || req.bool("incSc")))
        }
    }

    // The stored user is the one last sent; its follow counts are the server's.
    private fun rememberUser(user: JsonObject) {
        val uid = user.str("uid") ?: return
        users[uid] = user.deepCopy()
    }

    private fun userJson(uid: String): JsonObject? {
        val user = users[uid]?.deepCopy() ?: return null
        user.addProperty("followersCount", followersCount(uid))
        user.addProperty("followingCount", followingCount(uid))
        return user
    }

    // A guest who signs in keeps everything the guest account had.
    private fun moveAccount(from: String, to: String) {
        boards.values.forEach { board ->
            val old = board.rows.remove(from) ?: return@forEach
            val current = board.rows[to]
            if (current == null) {
                board.rows[to] = old.apply { lmt = stamp() }
            } else if (board.kind != Kind.ELO && board.kind != Kind.GLOBAL_ELO) {
                current.score += old.score
                current.wCnt += old.wCnt
                current.lCnt += old.lCnt
                current.dCnt += old.dCnt
                current.lastSyncId = maxOf(current.lastSyncId, old.lastSyncId)
                current.lastPlayTime = maxOf(current.lastPlayTime, old.lastPlayTime)
                current.lmt = stamp()
            }
        }
        // Moved records get a new time so that the signed-in player's next sync brings them back.
        listOf(badges, transactions).forEach { store ->
            store.remove(from)?.forEach { (k, record) ->
                val mine = store.getOrPut(to) { LinkedHashMap() }
                if (!mine.containsKey(k)) mine[k] = record.apply { addProperty("lastModificationTime", stamp()) }
            }
        }
        follows.remove(from)?.let { old ->
            val mine = follows.getOrPut(to) { LinkedHashMap() }
            old.forEach { (uid, f) -> if (uid != to) mine[uid] = Follow(f.st, stamp()) }
        }
        follows.values.forEach { followed -> followed.remove(from)?.let { followed[to] = Follow(it.st, stamp()) } }
        users.remove(from)
    }

    private fun profileJson(uid: String, gameVariant: Int, includeScore: Boolean): JsonObject {
        val user = users[uid]
        val ids = idsForVariant(gameVariant)
        val lifetime = ids?.let { board(Kind.LIFETIME, it.lifetime) }
        val lifetimeRow = lifetime?.rows?.get(uid)
        val initialElo = data.long("initialElo")
        return JsonObject().apply {
            addProperty("uid", uid)
            addProperty("pn", user?.str("playerName").orEmpty())
            addProperty("pi", user?.str("playerImg"))
            addProperty("ai", user?.str("avatarId"))
            addProperty("cc", user?.str("countryCode"))
            addProperty("sv", user?.int("sdkVersion") ?: 0)
            addProperty("pt", user?.int("playerType") ?: 0)
            if (includeScore) {
                addProperty("sc", lifetimeRow?.score ?: 0L)
                addProperty("wc", lifetimeRow?.wCnt ?: 0)
                addProperty("lc", lifetimeRow?.lCnt ?: 0)
                addProperty("dc", lifetimeRow?.dCnt ?: 0)
                addProperty("rn", lifetime?.rank(uid) ?: 0L)
            }
            addProperty("elo", ids?.elo?.let { boards[key(Kind.ELO, it)]?.rows?.get(uid)?.score } ?: initialElo)
            addProperty("gElo", ids?.globalElo?.let { boards[key(Kind.GLOBAL_ELO, it)]?.rows?.get(uid)?.score } ?: initialElo)
            addProperty("bMRn", ids?.let { bestRank(Kind.MONTHLY, it.monthly, uid) } ?: 0L)
            addProperty("bWRn", ids?.let { bestRank(Kind.WEEKLY, it.weekly, uid) } ?: 0L)
            add("bg", JsonArray().apply { badges[uid]?.values?.forEach { b -> b.get("badgeId")?.let { add(it) } } })
            addProperty("fc", followersCount(uid))
            addProperty("fgc", followingCount(uid))
        }
    }

    private fun bestRank(kind: Kind, lId: String, uid: String): Long =
        boards.values.filter { it.kind == kind && it.lId == lId && it.rows.containsKey(uid) }
            .minOfOrNull { it.rank(uid) } ?: 0L

    // endregion

    // region leaderboards

    private fun syncLeaderboards(req: JsonObject): JsonObject {
        val user = req.obj("user")
        val uid = user?.str("uid")
        if (user == null || uid.isNullOrEmpty()) return result(false, "user missing")
        rememberUser(user)
        val results = data.getAsJsonObject("ids").getAsJsonObject("gameResult")
        val win = results.int("WIN")
        val lose = results.int("LOSE")
        val touched = HashSet<String>()

        req.array("leaderboardPendingList").map { it.asJsonObject }.sortedBy { it.long("id") }.forEach { entry ->
            val ids = idsForVariant(entry.int("gameVariant")) ?: return@forEach
            touched.add(ids.lifetime)
            val lifetime = board(Kind.LIFETIME, ids.lifetime).rows.getOrPut(uid) { Row() }
            // An entry the server has already counted (its answer was lost) is not counted twice.
            if (entry.long("id") <= lifetime.lastSyncId) return@forEach
            val now = stamp()
            listOf(
                lifetime,
                board(Kind.WEEKLY, ids.weekly, entry.int("weekYear"), entry.int("weekNum")).rows.getOrPut(uid) { Row() },
                board(Kind.MONTHLY, ids.monthly, entry.int("monthYear"), entry.int("month")).rows.getOrPut(uid) { Row() }
            ).forEach { row ->
                when (entry.int("gameResult")) {
                    win -> { row.wCnt++; row.score += entry.long("score") }
                    lose -> row.lCnt++
                    else -> { row.dCnt++; row.score += entry.long("score") }
                }
                row.lastPlayTime = maxOf(row.lastPlayTime, entry.long("gamePlayTime"))
                row.lmt = now
            }
            lifetime.lastSyncId = entry.long("id")
        }

        req.array("eloPendingList").map { it.asJsonObject }.sortedBy { it.long("id") }.forEach { entry ->
            val lId = entry.str("leaderboardId") ?: return@forEach
            touched.add(lId)
            val eloRow = eloRow(board(Kind.ELO, lId), uid)
            if (entry.long("id") <= eloRow.lastSyncId) return@forEach
            val global = boardIds.firstOrNull { it.elo == lId }?.globalElo
            listOfNotNull(eloRow, global?.let { touched.add(it); eloRow(board(Kind.GLOBAL_ELO, it), uid) }).forEach { row ->
                row.mCount++
                row.score += entry.long("score")
                row.hScore = maxOf(row.hScore, row.score)
                row.lastSyncId = maxOf(row.lastSyncId, entry.long("id"))
                row.lmt = stamp()
            }
        }

        // The player gets back every row that changed since the copy it holds, whose rank moved, that this
        // request touched, or that belongs to the running week or month.
        val knownLmt = flatten(req.obj("lmtMap"))
        val knownRank = flatten(req.obj("rankMap"))
        val (week, weekYear) = currentWeek()
        val (month, monthYear) = currentMonth()
        fun wanted(board: Board, row: Row): Boolean {
            val current = when (board.kind) {
                Kind.WEEKLY -> board.year == weekYear && board.period == week
                Kind.MONTHLY -> board.year == monthYear && board.period == month
                else -> false
            }
            return current || board.lId in touched || row.lmt > (knownLmt[board.lId] ?: -1L) ||
                (board.kind != Kind.WEEKLY && board.kind != Kind.MONTHLY && board.rank(uid) != knownRank[board.lId])
        }
        val answer = result(true, "")
        Kind.values().forEach { kind ->
            val rows = JsonArray()
            boards.values.filter { it.kind == kind }.forEach { board ->
                val row = board.rows[uid]
                if (row != null && wanted(board, row)) rows.add(syncRowJson(board, uid, row))
            }
            answer.add(
                when (kind) {
                    Kind.LIFETIME -> "lifetime"
                    Kind.WEEKLY -> "weekly"
                    Kind.MONTHLY -> "monthly"
                    Kind.ELO -> "elo"
                    Kind.GLOBAL_ELO -> "globalElo"
                }, rows
            )
        }
        return answer
    }

    private fun eloRow(board: Board, uid: String): Row = board.rows.getOrPut(uid) {
        Row().apply { score = data.long("initialElo"); hScore = score }
    }

    private fun syncRowJson(board: Board, uid: String, row: Row): JsonObject = JsonObject().apply {
        val user = users[uid]
        addProperty("lId", board.lId)
        addProperty("uId", uid)
        addProperty("pName", user?.str("playerName"))
        addProperty("img", user?.str("playerImg"))
        addProperty("avatarId", user?.str("avatarId"))
        addProperty("score", row.score)
        addProperty("rank", board.rank(uid))
        addProperty("lastModificationTime", row.lmt)
        when (board.kind) {
            Kind.LIFETIME, Kind.WEEKLY, Kind.MONTHLY -> {
                addProperty("wCnt", row.wCnt)
                addProperty("lCnt", row.lCnt)
                addProperty("dCnt", row.dCnt)
            }
            Kind.ELO, Kind.GLOBAL_ELO -> {
                addProperty("hScore", row.hScore)
                addProperty("mCount", row.mCount)
            }
        }
        when (board.kind) {
            Kind.WEEKLY -> {
                addProperty("weekNum", board.period); addProperty("year", board.year); addProperty("lastPlayTime", row.lastPlayTime)
            }
            Kind.MONTHLY -> {
                addProperty("month", board.period); addProperty("year", board.year); addProperty("lastPlayTime", row.lastPlayTime)
            }
            else -> addProperty("lastSyncId", row.lastSyncId)
        }
    }

    private fun leaders(kind: Kind, req: JsonObject): JsonObject {
        val lId = req.str("leaderboardId").orEmpty()
        var year = 0
        var week = -1
        var month = -1
        when (kind) {
            // A week or month the request names, else the running one.
            Kind.WEEKLY -> if (req.int("week") > 0 && req.int("year") > 0) {
                week = req.int("week"); year = req.int("year")
            } else currentWeek().let { week = it.first; year = it.second }
            Kind.MONTHLY -> if (req.int("month") >= 0 && req.int("year") > 0) {
                month = req.int("month"); year = req.int("year")
            } else currentMonth().let { month = it.first; year = it.second }
            else -> {}
        }
        val board = boards[key(kind, lId, year, if (kind == Kind.WEEKLY) week else month)]
        val limit = data.int(if (kind == Kind.MONTHLY) "monthlyLeadersLimit" else "leadersLimit")
        val variant = boardIds.firstOrNull {
            lId == it.lifetime || lId == it.weekly || lId == it.monthly || lId == it.elo || lId == it.globalElo
        }?.gameVariants?.firstOrNull() ?: 0
        val players = JsonArray()
        board?.ordered()?.take(limit)?.forEach { (uid, row) ->
            val user = users[uid]
            players.add(JsonObject().apply {
                addProperty("uid", uid)
                addProperty("rn", board.rank(uid))
                addProperty("pn", user?.str("playerName").orEmpty())
                addProperty("cc", user?.str("countryCode").orEmpty())
                addProperty("pi", user?.str("playerImg"))
                addProperty("ai", user?.str("avatarId"))
                addProperty("sc", row.score)
                add("profile", profileJson(uid, variant, true))
            })
        }
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("message", "")
            add("players", players)
            addProperty("year", year)
            addProperty("week", week)
            addProperty("month", month)
        }
    }

    private fun key(kind: Kind, lId: String, year: Int = 0, period: Int = -1) = "$kind|$lId|$year|$period"

    private fun board(kind: Kind, lId: String, year: Int = 0, period: Int = -1): Board =
        boards.getOrPut(key(kind, lId, year, period)) { Board(kind, lId, year, period) }

    private fun idsForVariant(gameVariant: Int): BoardIds? = boardIds.firstOrNull { gameVariant in it.gameVariants }

    // The maps are keyed by board type and then board id; board ids differ across types.
    private fun flatten(map: JsonObject?): Map<String, Long> {
        val flat = HashMap<String, Long>()
        map?.entrySet()?.forEach { (_, inner) ->
            if (inner.isJsonObject) inner.asJsonObject.entrySet().forEach { (id, v) -> flat[id] = v.asLong }
        }
        return flat
    }

    // ISO weeks (Monday first, four days in the first week) and 0-based months in the game's time zone.
    private fun calendar(): Calendar = Calendar.getInstance(TimeZone.getTimeZone(data.str("timeZone")), Locale.US).apply {
        firstDayOfWeek = Calendar.MONDAY
        minimalDaysInFirstWeek = 4
        timeInMillis = System.currentTimeMillis()
    }

    private fun currentWeek(): Pair<Int, Int> = calendar().let { Pair(it[Calendar.WEEK_OF_YEAR], it.weekYear) }

    private fun currentMonth(): Pair<Int, Int> = calendar().let { Pair(it[Calendar.MONTH], it[Calendar.YEAR]) }

    // endregion

    // region badges, social, market

    private fun syncBadges(req: JsonObject): JsonObject {
        val uid = req.str("userId")
        if (uid.isNullOrEmpty()) return JsonObject().apply {
            addProperty("isSuccess", false); addProperty("errorMessage", "userId missing"); add("badgeList", JsonArray())
        }
        val mine = badges.getOrPut(uid) { LinkedHashMap() }
        req.array("badges").forEach { e ->
            val badge = e.asJsonObject.deepCopy()
            val badgeKey = badge.str("badgeKey") ?: return@forEach
            badge.addProperty("lastModificationTime", stamp())
            mine[badgeKey] = badge
        }
        val since = req.long("lastModificationTime")
        return JsonObject().apply {
            addProperty("isSuccess", true)
            addProperty("errorMessage", "")
            add("badgeList", JsonArray().apply { mine.values.filter { it.long("lastModificationTime") > since }.forEach { add(it) } })
        }
    }

    private fun followersCount(uid: String): Int = follows.values.count { it[uid]?.st == 1 }

    private fun followingCount(uid: String): Int = follows[uid]?.values?.count { it.st == 1 } ?: 0

    private fun relationJson(uid: String, st: Int, lmt: Long, buddy: Boolean): JsonObject = JsonObject().apply {
        val user = users[uid]
        addProperty("uid", uid)
        addProperty("st", st)
        addProperty("isp", false)
        addProperty("lmt", lmt)
        addProperty("pn", user?.str("playerName"))
        addProperty("pi", user?.str("playerImg"))
        addProperty("ai", user?.str("avatarId"))
        addProperty("cc", user?.str("countryCode"))
        addProperty("ib", buddy)
        addProperty("fc", followersCount(uid))
        addProperty("fgc", followingCount(uid))
    }

    private fun syncSocial(req: JsonObject): JsonObject {
        val uid = req.str("userId")
        val pageSize = data.int("socialSyncPageSize")
        if (uid.isNullOrEmpty()) return JsonObject().apply {
            addProperty("isSuccess", false); addProperty("errorMessage", "userId missing"); addProperty("pageSize", pageSize)
        }
        val mine = follows.getOrPut(uid) { LinkedHashMap() }
        req.array("pendingFollowing").forEach { e ->
            val other = e.asJsonObject.str("uid") ?: return@forEach
            if (other == uid) return@forEach
            mine[other] = Follow(e.asJsonObject.int("st"), stamp())
        }
        val since = req.long("followingLmt")
        val following = JsonArray()
        // -1: the player needs no following changes on this page.
        if (since >= 0) {
            mine.entries.filter { it.value.lmt > since }.sortedBy { it.value.lmt }.take(pageSize).forEach { (other, f) ->
                following.add(relationJson(other, f.st, f.lmt, follows[other]?.get(uid)?.st == 1))
            }
        }
        return JsonObject().apply {
            addProperty("isSuccess", true)
            addProperty("pageSize", pageSize)
            add("following", following)
            add("user", userJson(uid))
        }
    }

    private fun socialFollowers(req: JsonObject): JsonObject {
        val uid = req.str("userId").orEmpty()
        val pageSize = data.int("followersPageSize")
        val cursorLmt = req.long("cursorLmt")
        val cursorUid = req.str("cursorUid").orEmpty()
        // Newest followers first; the cursor is the last row of the page before.
        val all = follows.entries.mapNotNull { (follower, followed) ->
            followed[uid]?.takeIf { it.st == 1 }?.let { Pair(follower, it.lmt) }
        }.sortedWith(compareByDescending<Pair<String, Long>> { it.second }.thenBy { it.first })
        val after = if (cursorLmt <= 0L && cursorUid.isEmpty()) all else all.filter {
            it.second < cursorLmt || (it.second == cursorLmt && it.first > cursorUid)
        }
        val page = after.take(pageSize)
        return JsonObject().apply {
            addProperty("isSuccess", true)
            addProperty("pageSize", pageSize)
            addProperty("nextLmt", page.lastOrNull()?.second ?: 0L)
            addProperty("nextCursorUid", page.lastOrNull()?.first)
            add("followers", JsonArray().apply {
                page.forEach { (follower, lmt) -> add(relationJson(follower, 1, lmt, follows[uid]?.get(follower)?.st == 1)) }
            })
            addProperty("ufc", followersCount(uid))
            addProperty("ufgc", followingCount(uid))
            addProperty("upFc", true)
        }
    }

    private fun products(req: JsonObject): JsonObject {
        val appId = req.int("appId")
        val sdkVersion = req.int("sdkVersion")
        val since = req.long("lastModificationTime")
        val ids = data.getAsJsonObject("ids")
        val group = data.getAsJsonArray("products").map { it.asJsonObject }
            .firstOrNull { g -> g.getAsJsonArray("appIds").any { it.asInt == appId } }
            ?: return JsonObject().apply { addProperty("isSuccess", false); add("productList", JsonArray()) }
        val list = JsonArray()
        if (catalogueTime > since) {
            group.getAsJsonArray("list").map { it.asJsonObject }.filter { it.int("minimumSdkVersion") <= sdkVersion }.forEach { p ->
                val product = p.deepCopy()
                product.addProperty("productType", ids.getAsJsonObject("productType").int(p.str("productType")!!))
                product.addProperty("currency", ids.getAsJsonObject("currency").int(p.str("currency")!!))
                product.addProperty("rewardType", ids.getAsJsonObject("rewardType").int(p.str("rewardType")!!))
                product.addProperty("productStatus", ids.getAsJsonObject("productStatus").int(p.str("productStatus")!!))
                // Real-money products wait for the store to confirm them; the others are valid as sold.
                product.addProperty("validated", p.str("currency") != "REAL_MONEY")
                product.addProperty("lastModificationTime", catalogueTime)
                list.add(product)
            }
        }
        return JsonObject().apply {
            addProperty("isSuccess", true)
            add("productList", list)
        }
    }

    private fun updateTransactions(req: JsonObject): JsonObject {
        val uid = req.str("userId")
        if (uid.isNullOrEmpty()) return JsonObject().apply {
            addProperty("isSuccess", false); addProperty("errorMessage", "userId missing"); add("transactionList", JsonArray())
        }
        val mine = transactions.getOrPut(uid) { LinkedHashMap() }
        // The request holds one list: the player's transactions waiting to go up.
        req.entrySet().firstOrNull { it.value.isJsonArray }?.value?.asJsonArray?.forEach { e ->
            val transaction = e.asJsonObject.deepCopy()
            val token = transaction.str("token") ?: return@forEach
            transaction.addProperty("upSyncPending", false)
            transaction.addProperty("lastModificationTime", stamp())
            mine[token] = transaction
        }
        val since = req.long("lastModificationTime")
        return JsonObject().apply {
            addProperty("isSuccess", true)
            add("transactionList", JsonArray().apply {
                mine.values.filter { it.long("lastModificationTime") > since }.forEach { add(it) }
            })
        }
    }

    // endregion

    // Server time, strictly increasing, so that "changed after" paging never loses rows stamped together.
    private fun stamp(): Long {
        lastStamp = maxOf(System.currentTimeMillis(), lastStamp + 1)
        return lastStamp
    }

    private fun result(success: Boolean, message: String) = JsonObject().apply {
        addProperty("isSuccess", success)
        addProperty("message", message)
    }

    private fun JsonObject.value(key: String): JsonElement? = get(key)?.takeIf { !it.isJsonNull }
    private fun JsonObject.str(key: String): String? = value(key)?.asString
    private fun JsonObject.int(key: String): Int = value(key)?.asInt ?: 0
    private fun JsonObject.long(key: String): Long = value(key)?.asLong ?: 0L
    private fun JsonObject.bool(key: String): Boolean = value(key)?.asBoolean ?: false
    private fun JsonObject.obj(key: String): JsonObject? = value(key)?.takeIf { it.isJsonObject }?.asJsonObject
    private fun JsonObject.array(key: String): JsonArray = value(key)?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
}
