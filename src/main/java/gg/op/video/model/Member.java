/*
 * Plain holder for a member's session id, nickname, summoner name, tier icon, verification and
 * active flags and notification count. It has one getter and one setter per field and does no
 * validation.
 */
package gg.op.video.model;

/**
 * @brief 회원정보 클래스
 */

public class Member {
    private String sessionId;
    private String tierIcon;
    private String nickname;
    private String summonerName;
    private boolean isVerified;
    /**
     * Set to false explicitly. Verification also starts false and notificationCount starts at 0,
     * while the string fields stay null until they are set.
     */
    private boolean active = false;     // 활성여부
    private int notificationCount;      // 알림 갯수

    public String getNickname() {
        return nickname;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSummonerName() {
        return summonerName;
    }

    public String getTierIcon() {
        return tierIcon;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVerified() {
        return isVerified;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSummonerName(String summonerName) {
        this.summonerName = summonerName;
    }

    public void setTierIcon(String tierIcon) {
        this.tierIcon = tierIcon;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }
}
