/*
 * Holds one friend's record: identity and role strings, five leaderboard scores, a rank, and
 * invite, selection and status flags. The five scores live in a fixed list that the constructor
 * pre-fills, and each getScoreN/setScoreN pair reads or replaces one slot by index. Most fields
 * start at placeholder values such as "unknow", "N/A", "" and rank -1, so an unfilled record still
 * prints and compares without null strings. The exception is imageuri, which starts null.
 */
package com.talnora.invite.entity;

import java.util.ArrayList;
import java.util.List;

public class FacebookFriend {
	public FacebookFriend()
	{
		// Fills indexes 0 through 4 with zero. The setScore* methods use List.set, which needs the
		// slot to exist, so without this every score getter and setter would throw
		// IndexOutOfBoundsException.
		for(int i = 0; i < 5; i++)
		{
			scoreArray.add(0);
		}
	}
	private String name = "unknow";
    private String imageuri;
    /**
     * The default is empty rather than null, so equals and contains checks on fbid, as in
     * LeaderBoardFriends.sort and FullFriends.findExtraFbFriends, work until someone sets null.
     */
    private String fbid = "";
    private String invitecode = "";
    private String serial = "";
    public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}

	private String gamecode = "";
    
	private String efunuid = "";
    private String serverid = "";
    private String roleid = "N/A";
    private String rolename = "unknow";
    private String rolelevel = "N/A";
    
    private String serverName = "";
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * The capacity of 5 only sizes the backing array. The list stays empty until the constructor
	 * adds the five zeros.
	 */
	private List<Integer> scoreArray = new ArrayList<Integer>(5);
    /**
     * -1 means no rank yet. LeaderBoardFriends.sort assigns 1-based positions.
     */
    private int rank = -1;
    private boolean invitable;
    private boolean isSelected;
    
    private int drawStatus = 0;
    private int presenterStatus = 0;
    
	@Override
	public String toString() {
		// Reads all five score slots, which relies on the constructor having created them.
		return "facebook friend ==> name: " + name + ", imageuri: " + imageuri + ", fbid: " + fbid + ", invitecode: " + invitecode + ", gamecode: " + gamecode + ", efunuid: " + efunuid
		+ ", serverid: " + serverid + ", roleid: " + roleid + ", rolename: " + rolename + ", rolelevel: " + rolelevel
		+ ",leaderboardScore: [score = " + scoreArray.get(0) + ", score1 = " + scoreArray.get(1) + ", score2 = " + scoreArray.get(2) + ", score3 = " + scoreArray.get(3) + ", score4 = " + scoreArray.get(4) + "], invitable: " + invitable
		+ ", drawStatus: " + drawStatus + ", presenterStatus: " + presenterStatus;
	}

	
    public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getInvitecode() {
		return invitecode;
	}

	public void setInvitecode(String invitecode) {
		this.invitecode = invitecode;
	}

	public String getEfunuid() {
		return efunuid;
	}

	public void setEfunuid(String efunuid) {
		this.efunuid = efunuid;
	}

    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageuri() {
		return imageuri;
	}

	public void setImageuri(String imageuri) {
		this.imageuri = imageuri;
	}
	
	public String getFbid() {
		return fbid;
	}

	public void setFbid(String fbid) {
		this.fbid = fbid;
	}
	
	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRolelevel() {
		return rolelevel;
	}

	public void setRolelevel(String rolelevel) {
		this.rolelevel = rolelevel;
	}

	public boolean isInvitable() {
		return invitable;
	}

	public void setInvitable(boolean invitable) {
		this.invitable = invitable;
	}

	/**
	 * Slot 0. LeaderBoardFriends.sort uses it as the tiebreaker after score2.
	 */
	public int getScore() {
		return scoreArray.get(0);
	}

	public void setScore(int score) {
		scoreArray.set(0, score);
	}

	public int getScore1() {
		return scoreArray.get(1);
	}

	public void setScore1(int score1) {
		scoreArray.set(1, score1);
	}

	/**
	 * Slot 2 is the primary key of the leaderboard order in LeaderBoardFriends.sort.
	 */
	public int getScore2() {
		return scoreArray.get(2);
	}

	public void setScore2(int score2) {
		scoreArray.set(2, score2);
	}

	public int getScore3() {
		return scoreArray.get(3);
	}

	public void setScore3(int score3) {
		scoreArray.set(3, score3);
	}

	public int getScore4() {
		return scoreArray.get(4);
	}

	public void setScore4(int score4) {
		scoreArray.set(4, score4);
	}
	
	public int getDrawStatus() {
		return drawStatus;
	}

	public void setDrawStatus(int drawStatus) {
		this.drawStatus = drawStatus;
	}

	public int getPresenterStatus() {
		return presenterStatus;
	}

	public void setPresenterStatus(int presenterStatus) {
		this.presenterStatus = presenterStatus;
	}
	
	public String getGamecode() {
		return gamecode;
	}

	public void setGamecode(String gamecode) {
		this.gamecode = gamecode;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
