/*
 * Builds one comment from a JSON object, reading counts, flags, author account data and optional
 * summoner and league details. Every value is read into locals first and only then copied into
 * fields, so a failure partway through leaves every field at its default. isParsed reports whether
 * construction succeeded, since the constructor swallows any exception instead of throwing.
 */
package gg.op.video.model.container;

import java.util.Date;

import org.json.JSONObject;

public class IssueCommentContainer {
    private String mAuthor;
    private String mAuthorType;
    private int mChildCommentCount;
    private String mContent;
    private Date mDatetime;
    private int mDatetimeInt;
    private int mIdx;
    private boolean mIsAllowChildComment;
    private boolean mIsBest;
    private boolean mIsVoted;
    private int mLikeCount;
    private String mLolNick;
    private int mParentIdx;
    private String mTierUrl;
    private boolean parsed;

    public IssueCommentContainer(JSONObject json) {
        try {
            // Each getInt or getString throws a JSONException when its key is missing or the value
            // can't be converted, which sends control to the catch below.
            final int idx = json.getInt("idx");
            final String content = json.getString("content");
            final int datetimeInt = json.getInt("date");
            final int likeCount = json.getInt("vote");
            final int parentIdx = json.getInt("parentIdx");
            final int childCommentCount = json.getInt("childCount");

            final JSONObject accountObj = json.getJSONObject("account");
            final String author = accountObj.getString("name");
            final String authorType = accountObj.getString("type");
            // Nick and tier URL stay null when the account has no summoner object, so those
            // getters can return null even after a successful parse.
            String nick = null;
            String tierUrl = null;
            // Only the summoner object itself is optional; once it is present, its name is
            // required, and a missing name fails the whole parse.
            if(accountObj.has("summoner")) {
                final JSONObject summonerObj = accountObj.getJSONObject("summoner");
                nick = summonerObj.getString("name");

                // League and tierRank are each optional, so tierUrl is set only when both levels
                // exist; a tierRank without imageUrl still fails the parse.
                if(summonerObj.has("league")) {
                    final JSONObject leagueObj = summonerObj.getJSONObject("league");
                    if(leagueObj.has("tierRank")) {
                        tierUrl = leagueObj.getJSONObject("tierRank").getString("imageUrl");
                    }
                }
            }

            // Flags arrive as integers and any positive value counts as true: 1 gives true, while
            // 0 or a negative number gives false.
            final boolean isBest = json.getInt("isBest") > 0;
            final boolean isVoted = json.getInt("isVoted") > 0;
            final boolean isAllowChildComment = json.getInt("isAllowChildComment") > 0;

            setIdx(idx);
            setContent(content);
            setAuthor(author);
            setAuthorType(authorType);
            // Seconds are widened to long before they are scaled to milliseconds, so large
            // timestamps don't overflow int arithmetic.
            setDatetime(new Date(((long) datetimeInt * 1000)));
            setDatetimeInt(datetimeInt);
            setLikeCount(likeCount);
            setParentIdx(parentIdx);
            setChildCommentCount(childCommentCount);
            setLolNick(nick);
            setTierUrl(tierUrl);
            setBest(isBest);
            setVoted(isVoted);
            setAllowChildComment(isAllowChildComment);

            // This is set last, so it is true only after every read and assignment above has
            // completed.
            parsed = true;
        } catch(Exception e) {
            // This catches everything, including a NullPointerException from a null json argument,
            // so construction itself never fails; the fields keep their defaults of null, 0 and
            // false.
            parsed = false;
        }
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getAuthorType() {
        return mAuthorType;
    }

    public int getChildCommentCount() {
        return mChildCommentCount;
    }

    public String getContent() {
        return mContent;
    }

    public Date getDatetime() {
        return mDatetime;
    }

    public int getIdx() {
        return mIdx;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public String getLolNick() {
        return mLolNick;
    }

    public int getParentIdx() {
        return mParentIdx;
    }

    public String getTierUrl() {
        return mTierUrl;
    }

    public boolean isParsed() {
        return parsed;
    }

    public boolean isAllowChildComment() {
        return mIsAllowChildComment;
    }

    public boolean isBest() {
        return mIsBest;
    }

    public boolean isVoted() {
        return mIsVoted;
    }

    public void setAllowChildComment(boolean allowChildComment) {
        mIsAllowChildComment = allowChildComment;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public void setAuthorType(String authorType) {
        mAuthorType = authorType;
    }

    public void setBest(boolean best) {
        mIsBest = best;
    }

    public void setChildCommentCount(int childCommentCount) {
        mChildCommentCount = childCommentCount;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setDatetime(Date datetime) {
        mDatetime = datetime;
    }

    public void setDatetimeInt(int datetimeInt) {
        mDatetimeInt = datetimeInt;
    }

    public void setIdx(int idx) {
        mIdx = idx;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public void setLolNick(String lolNick) {
        mLolNick = lolNick;
    }

    public void setParentIdx(int parentIdx) {
        mParentIdx = parentIdx;
    }

    public void setTierUrl(String tierUrl) {
        mTierUrl = tierUrl;
    }

    public void setVoted(boolean voted) {
        mIsVoted = voted;
    }
}
