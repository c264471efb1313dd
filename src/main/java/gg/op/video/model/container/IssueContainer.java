/*
 * Represents one issue entry, filled either from an IssueContainerVO or from a JSON object. The VO
 * path copies values across and marks the result parsed unconditionally. The JSON path reads every
 * field into locals, maps integer flags to booleans and takes the category title from a nested
 * object before it assigns anything. Both paths store the timestamp as seconds in an int and as a
 * Date in milliseconds. isParsed reports whether the JSON path succeeded, because that constructor
 * swallows every exception.
 */
package gg.op.video.model.container;

import gg.op.video.model.vo.IssueContainerVO;

import java.util.Date;

import org.json.JSONObject;

public class IssueContainer {
    private String mAuthor;
    private String mCategory;
    private int mCommentCount;
    private String mContent;
    private Date mDatetime;
    private int mDatetimeInt;
    private int mIdx;
    private boolean mIsAllowComment;
    private boolean mIsHot;
    private boolean mIsNew;
    private boolean mIsNoContent;
    private boolean mIsPartner;
    private boolean mIsVoted;
    private int mLikeCount;
    private String mLink;
    private String mRank;
    private String mSite;
    private String mThumbUrl;
    private String mTitle;
    private String mType;
    private int mViewCount;
    private boolean parsed;

    /**
     * Unlike the JSON constructor, this one catches nothing, so a null vo throws a
     * NullPointerException out to the caller.
     */
    public IssueContainer(IssueContainerVO vo) {
        setIdx(vo.getIdx());
        setType(vo.getType());
        setThumbUrl(vo.getThumbUrl());
        setLink(vo.getLink());
        setTitle(vo.getTitle());
        setContent(vo.getContent());
        setCategory(vo.getCategory());
        setSite(vo.getSite());
        setAuthor(vo.getAuthor());
        // The datetime is taken as seconds and widened to long before the multiply by 1000, so
        // large values convert to milliseconds without int overflow.
        setDatetime(new Date(((long) vo.getDatetime() * 1000)));
        setDatetimeInt(vo.getDatetime());
        setViewCount(vo.getViewCount());
        setLikeCount(vo.getLikeCount());
        setCommentCount(vo.getCommentCount());
        setRank(vo.getRank());
        setPartner(vo.isPartner());
        setNew(vo.isNew());
        setHot(vo.isHot());
        setAllowComment(vo.isAllowComment());
        setVoted(vo.isVoted());
        setNoContent(vo.isNoContent());

        // The entry is marked parsed without any checks on the copied values.
        parsed = true;
    }

    /**
     * Any missing required key or any value that can't be converted aborts the whole parse.
     */
    public IssueContainer(JSONObject json) {
        try {
            final int idx = json.getInt("idx");
            final String type = json.getString("type");
            final String thumbUrl = json.getString("thumbnailImageUrl");
            final String link = json.getString("link");
            final String title = json.getString("title");
            // Content is the only optional top-level string: when it is absent it becomes an empty
            // string rather than null.
            final String content = json.has("content") ? json.getString("content") : "";
            final String site = json.getString("site");
            final String author = json.getString("author");
            final int datetimeInt = json.getInt("date");
            // The JSON keys hit, vote and comment map to the view, like and comment counts
            // respectively.
            final int viewCount = json.getInt("hit");
            final int likeCount = json.getInt("vote");
            final int commentCount = json.getInt("comment");
            final String rank = json.getString("rank");
            // Each is-flag is an integer where any positive value means true; 0 and negatives mean
            // false, so 2 also yields true.
            final boolean isPartner = json.getInt("isPartner") > 0;
            final boolean isNew = json.getInt("isNew") > 0;
            final boolean isHot = json.getInt("isHot") > 0;
            final boolean isAllowComment = json.getInt("isAllowComment") > 0;
            final boolean isVoted = json.getInt("isVoted") > 0;
            final boolean isNoContent = json.getInt("isNoContent") > 0;

            // Category comes from a nested object and only its title string is kept; a missing
            // category object or title fails the parse.
            final JSONObject categoryObj = json.getJSONObject("category");
            final String category = categoryObj.getString("title");

            if(json.has("account")) {
                json.getJSONObject("account");
            }

            setIdx(idx);
            setType(type);
            setThumbUrl(thumbUrl);
            setLink(link);
            setTitle(title);
            setContent(content);
            setCategory(category);
            setSite(site);
            setAuthor(author);
            setDatetime(new Date(((long) datetimeInt * 1000)));
            setDatetimeInt(datetimeInt);
            setViewCount(viewCount);
            setLikeCount(likeCount);
            setCommentCount(commentCount);
            setRank(rank);
            setPartner(isPartner);
            setNew(isNew);
            setHot(isHot);
            setAllowComment(isAllowComment);
            setVoted(isVoted);
            setNoContent(isNoContent);

            // Reached only when every read and assignment above has succeeded.
            parsed = true;
        } catch(Exception e) {
            // Any exception lands here, including a NullPointerException for a null json; because
            // no setter runs before all reads finish, a failed parse leaves every field at null, 0
            // or false.
            parsed = false;
        }
    }

    public String getAuthor() {
        return mAuthor;
    }

    public String getCategory() {
        return mCategory;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public String getContent() {
        return mContent;
    }

    public Date getDatetime() {
        return mDatetime;
    }

    /**
     * Returns the timestamp in seconds, the same value that getDatetime holds scaled to
     * milliseconds.
     */
    public int getDatetimeInt() {
        return mDatetimeInt;
    }

    public int getIdx() {
        return mIdx;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public String getLink() {
        return mLink;
    }

    public String getRank() {
        return mRank;
    }

    public String getSite() {
        return mSite;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public boolean isParsed() {
        return parsed;
    }

    public boolean isAllowComment() {
        return mIsAllowComment;
    }

    public boolean isHot() {
        return mIsHot;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public boolean isNoContent() {
        return mIsNoContent;
    }

    public boolean isPartner() {
        return mIsPartner;
    }

    public boolean isVoted() {
        return mIsVoted;
    }

    public void setAllowComment(boolean allowComment) {
        mIsAllowComment = allowComment;
    }

    public void setAuthor(String author) {
        mAuthor = author;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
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

    public void setHot(boolean hot) {
        mIsHot = hot;
    }

    public void setIdx(int idx) {
        mIdx = idx;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public void setNew(boolean aNew) {
        mIsNew = aNew;
    }

    public void setNoContent(boolean noContent) {
        mIsNoContent = noContent;
    }

    public void setPartner(boolean partner) {
        mIsPartner = partner;
    }

    public void setRank(String rank) {
        mRank = rank;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setViewCount(int viewCount) {
        mViewCount = viewCount;
    }

    public void setVoted(boolean voted) {
        mIsVoted = voted;
    }
}
