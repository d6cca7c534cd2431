/*
 * Holds string keys: database keys for locally stored values, and the form field names that invite
 * commands put into their request params map. Several groups give different constant names the
 * same field name. serverCode, roleid and inviteType appear in more than one group, and friendid
 * appears in both the send gift and claim gift groups. Changing one literal leaves the others
 * unchanged.
 */
package com.talnora.invite.utils;

/**
 * Only static final String fields, read without creating an instance.
 */
public class Constants {

	/**
	 * language_key is the key ConfigUtils uses with EfunDatabase for the language saved in
	 * Efun.db.
	 */
	public static final String EFUN_INVITE_DB_KEY_LANGUAGE = "language_key",
	
	EFUN_INVITE_DB_KEY_LOCAL_FRIEND_LIST_KEY = "efun_invite_key_local_friend_list",
	
	EFUN_INVITE_DB_KEY_LOCAL_INVITE_LIST_KEY = "efun_invite_key_local_invite_list";
	// cmd params
	public static final String EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_UID = "userid",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_GAMECODE = "gameCode",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_LANGUAGE = "language",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_TIMESTAMP = "timestamp",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_THIRDPLATE = "thirdPlate",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_THIRDID = "thirdid",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_SIGNATURE = "signature",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_PACKAGENAME = "packageName",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_APPPLATEFORM = "appPlatform",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_VERSIONS = "versions",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_UNIQUECODE = "uniqueCode",
			EFUN_INVITE_CMD_PARAMS_BASECMD_KEY_ACTIVITYCODE = "activityCode";
						
	// other
	public static final String EFUN_INVITE_CMD_PARAMS_SUBMITFRIENDCMD_KEY_FRIENDIDS = "friendids";
	/**
	 * Sent exactly as written, including the capital K, so a change of case produces a different
	 * field name.
	 */
	public static final String EFUN_INVITE_CMD_PARAMS_GETLEADERBOARD_KEY_RANKINGTYPE = "ranKingType";
	
	
	//send gift
	public static final String EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_INVITEFBID = "inviteId", 
			EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_INVITEROLEID = "inviteRoleId", 
			EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_INVITEUSERID = "inviteUserId", 
			EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_INVITEROLENAME = "inviteRoleName", 
			EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_INVITESERVERCODE = "inviteServerCode", 
			EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_TOFRIENDFBID = "friendid", 
			EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_TOFRIENDSERVERCODE = "friendServerCode", 
			EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_TOFRIENDROLEID = "friendRoleId", 
			EFUN_INVITE_CMD_PARAMS_SENDGIFT_KEY_TOFRIENDUSERID = "friendUserId";
	
	// submit list
	public static final String EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_SERVERCODE = "serverCode", 
			EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_ROLEID = "roleid", 
			EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_INVITEFBID = "invitefbid",
			EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_FRIENDFBIDS = "friendfbids", 
			EFUN_INVITE_CMD_PARAMS_SUBMITINVITE_KEY_INVITETYPE = "inviteType";
	// get gift list
	public static final String EFUN_INVITE_CMD_PARAMS_GETGIFTLIST_KEY_SERVERCODE = "serverCode", 
			EFUN_INVITE_CMD_PARAMS_GETGIFTLIST_KEY_ROLEID = "roleid",
			EFUN_INVITE_CMD_PARAMS_GETGIFTLIST_KEY_INVITEFBID = "invitefbid";

	// claim gift
	public static final String EFUN_INVITE_CMD_PARAMS_CLAIMGIFT_KEY_SERVERCODE =  "serverCode",
			EFUN_INVITE_CMD_PARAMS_CLAIMGIFT_KEY_ROLEID =  "roleid",
			EFUN_INVITE_CMD_PARAMS_CLAIMGIFT_KEY_REWARDCODE =  "rewardCode",
			EFUN_INVITE_CMD_PARAMS_CLAIMGIFT_KEY_INVITETYPE = "inviteType",
			EFUN_INVITE_CMD_PARAMS_CLAIMGIFT_KEY_INVITEID = "inviteid",
			EFUN_INVITE_CMD_PARAMS_CLAIMGIFT_KEY_FRIENDID = "friendid";	
}
