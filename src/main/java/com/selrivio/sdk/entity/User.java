/*
 * Holds a signed-in player's profile as a mutable bean, filled either through the no-argument
 * constructor and setters or through the nested Builder, whose values the Builder constructor
 * copies field by field. The string constants name fields for lookups, and the int codes classify
 * how the player signed in. buildPlayer derives a smaller PlayerInfo from a subset of the fields.
 * Getters return stored values as they are, except getAvatarId and getCountryCode, which turn null
 * into an empty string.
 */
package com.selrivio.sdk.entity;

public class User
{

	/**
	 * The values of these keys equal the names of the searchKey, uid and fid fields; PREFIX_GUEST
	 * is a separate prefix string.
	 */
	public final static String SEARCH_KEY = "searchKey";
	public final static String UID_KEY = "uid";
	public final static String FB_ID_KEY = "fid";
	public final static String PREFIX_GUEST = "guest";

	/**
	 * These are the values meant for playerType, but the class never checks that playerType holds
	 * one of them. With no setter, playerType can only be set through the Builder, where it
	 * defaults to 0, which equals GOOGLE_PLAYER.
	 */
	public final static int GOOGLE_PLAYER = 0, GUEST_PLAYER_DEPRECATED = 1, GUEST_PLAYER = 2, FACEBOOK_PLAYER = 3;

	/* Player Basics */
	/* Signed-in player UID */
	private String uid;
	/**
	 * Like playerType, this has a getter but no setter, so it is only ever set through the
	 * Builder.
	 */
	private String gid;
	private String fid;
	private String fcmToken;
	private String playerName;
	private String searchKey;
	/* Google Player name */
	private String userName;
	/* Fb Player name */
	private String fbName;
	/* Player email id */
	private String emailId;
	/* Google profile pic */
	private String userImageUrl;
	/* Profile pic of Avatar user chosen */
	private String playerImg;
	/* Avtar player chosen */
	private String avatarId;
	/* Player's Country */
	private String countryCode;
	/* SDK version */
	private int sdkVersion;
	/* App version */
	private int appVersion;
	/* Achievements version */
	private int achVersion;
	/* Type of signin- Google, Facebook or Guest */
	private int playerType;
	/**
	 * Counts default to 0 and are stored exactly as given; nothing here keeps them non-negative.
	 */
	private int followersCount;
	private int followingCount;

	/**
	 * Leaves every String null and every int 0 until the setters fill them in.
	 */
	public User()
	{
	}

	/**
	 * Copies all nineteen Builder fields. Strings are immutable and the rest are ints, so later
	 * calls on the same Builder do not change this User.
	 */
	public User(Builder b)
	{
		uid = b.uid;
		gid = b.gid;
		fid = b.fid;
		fcmToken = b.fcmToken;
		playerName = b.playerName;
		searchKey = b.searchKey;
		userName = b.userName;
		fbName = b.fbName;
		emailId = b.emailId;
		userImageUrl = b.userImageUrl;
		playerImg = b.playerImg;
		avatarId = b.avatarId;
		countryCode = b.countryCode;
		sdkVersion = b.sdkVersion;
		appVersion = b.appVersion;
		achVersion = b.achVersion;
		playerType = b.playerType;
		followersCount = b.followersCount;
		followingCount = b.followingCount;
	}

	/**
	 * To get PlayerInfo object from User
	 *
	 * @return PlayerInfo
	 */
	public PlayerInfo buildPlayer()
	{
		// Carries over only uid, playerImg, playerName, fcmToken, sdkVersion and playerType;
		// email, names, counts and the other versions stay behind. Values go through the getters,
		// so a null player image or name stays null here.
		PlayerInfo player = new PlayerInfo.Builder().uid(getUid()).imgUri(getPlayerImg()).playerName(getPlayerName()).fcmToken(getFcmToken())
				.sdkVersion(getSdkVersion()).playerType(getPlayerType()).build();

		return player;
	}

	public int getAchVersion() {
		return achVersion;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public String getAvatarId() {
		// Unlike most getters in this class, this one and getCountryCode return an empty string
		// for null, so a null set through the setter reads back empty.
		return avatarId != null ? avatarId : "";
	}

	public String getCountryCode() {
		return countryCode != null ?countryCode : "";
	}

	public String getEmailId() {
		return emailId;
	}

	public String getFbName() {
		return fbName;
	}

	/**
	 * Get the Player FCM registration token.
	 * This will be used to send push notification
	 * Returns {@code null} if FCM registration token is not available.
	 */
	public String getFcmToken() {
		return fcmToken;
	}

	/**
	 * Get the Player FB id
	 * Returns {@code null} if FB id is not available.
	 */
	public String getFid() {
		return fid;
	}

	public int getFollowersCount() {
		return followersCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public String getGid() {
		return gid;
	}

	public String getPlayerImg() {
		return playerImg;
	}

	/**
	 * Get player name
	 */
	public String getPlayerName() {
		return playerName;
	}

	/**
	 * Get type of player
	 * GOOGLE_PLAYER, GUEST_PLAYER_DEPRECATED, GUEST_PLAYER, FACEBOOK_PLAYER
	 */
	public int getPlayerType() {
		return playerType;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	public String getSearchKey() {
		return searchKey;
	}

	/**
	 * Get UID of the Player.
	 */
	public String getUid() {
		return uid;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setAchVersion(int achVersion) {
		this.achVersion = achVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public void setAvatarId(String avatarId) {
		this.avatarId = avatarId;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public void setFbName(String fbName) {
		this.fbName = fbName;
	}

	public void setFcmToken(String fcmToken) {
		this.fcmToken = fcmToken;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setFollowersCount(int followersCount) {
		this.followersCount = followersCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public void setPlayerImg(String playerImg) {
		this.playerImg = playerImg;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Each fluent method assigns one field and returns this, so calls chain in any order, and
	 * unset fields keep the defaults null and 0. build may be called more than once, and each call
	 * gives a new User from the current values.
	 */
	public static class Builder
	{
		private String uid;
		private String gid;
		private String fid;
		private String fcmToken;
		private String playerName;
		private String searchKey;
		private String userName;
		private String fbName;
		private String emailId;
		private String userImageUrl;
		private String playerImg;
		private String avatarId;
		private String countryCode;
		private int sdkVersion;
		private int appVersion;
		private int achVersion;
		private int playerType;
		private int followersCount;
		private int followingCount;

		public Builder achVersion(int achVersion)
		{
			this.achVersion = achVersion;
			return this;
		}

		public Builder appVersion(int appVersion)
		{
			this.appVersion = appVersion;
			return this;
		}

		public Builder avatarId(String avatarId)
		{
			this.avatarId = avatarId;
			return this;
		}

		public User build()
		{
			return new User(this);
		}

		public Builder countryCode(String countryCode)
		{
			this.countryCode = countryCode;
			return this;
		}

		public Builder emailId(String emailId)
		{
			this.emailId = emailId;
			return this;
		}

		public Builder fbName(String fbName)
		{
			this.fbName = fbName;
			return this;
		}

		public Builder fcmToken(String fcmToken)
		{
			this.fcmToken = fcmToken;
			return this;
		}

		public Builder fid(String fid)
		{
			this.fid = fid;
			return this;
		}

		public Builder followersCount(int followersCount)
		{
			this.followersCount = followersCount;
			return this;
		}

		public Builder followingCount(int followingCount)
		{
			this.followingCount = followingCount;
			return this;
		}

		public Builder gid(String gid)
		{
			this.gid = gid;
			return this;
		}

		public Builder playerImg(String playerImg)
		{
			this.playerImg = playerImg;
			return this;
		}

		public Builder playerName(String playerName)
		{
			this.playerName = playerName;
			return this;
		}

		public Builder playerType(int playerType)
		{
			this.playerType = playerType;
			return this;
		}

		public Builder sdkVersion(int sdkVersion)
		{
			this.sdkVersion = sdkVersion;
			return this;
		}

		public Builder searchKey(String searchKey)
		{
			this.searchKey = searchKey;
			return this;
		}

		public Builder uid(String uid)
		{
			this.uid = uid;
			return this;
		}

		public Builder userImageUrl(String userImageUrl)
		{
			this.userImageUrl = userImageUrl;
			return this;
		}

		public Builder userName(String userName)
		{
			this.userName = userName;
			return this;
		}

	}
}
