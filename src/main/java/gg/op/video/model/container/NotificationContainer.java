/*
 * Builds one notification from a JSON object: its message, thumbnail URL, time, read state, link
 * type and the article and comment indexes it points to. All values are read into locals before
 * any field is set, so a failure leaves every field at its default. isParsed reports whether
 * construction succeeded, because exceptions are swallowed.
 */
package gg.op.video.model.container;

import java.util.Date;

import org.json.JSONObject;

public class NotificationContainer {
    private int mArticleIdx;
    private int mCommentIdx;
    private Date mDatetime;
    private int mDatetimeInt;
    private int mIdx;
    private boolean mIsRead;
    private String mLinkType;
    private String mMessage;
    private String mThumbnailImageUrl;
    private boolean parsed;

    public NotificationContainer(JSONObject json) {
        try {
            // Every key here is required; a missing key or a value that can't be converted throws
            // and skips all the setters below.
            final int idx = json.getInt("idx");
            final String message = json.getString("message");
            final String thumbnailImageUrl = json.getString("thumbnailImageUrl");
            final int datatime = json.getInt("date");
            final int articleIdx = json.getInt("articleIdx");
            final int commentIdx = json.getInt("commentIdx");
            // Unlike the integer flags in the other containers, isRead is read with getBoolean, so
            // a numeric value such as 1 fails the parse.
            final boolean read = json.getBoolean("isRead");
            final String linkType = json.getString("linkType");

            setIdx(idx);
            setMessage(message);
            setThumbnailImageUrl(thumbnailImageUrl);
            // Seconds are widened to long before the multiply by 1000, which avoids int overflow
            // for large timestamps.
            setDatetime(new Date(((long) datatime * 1000)));
            setDatetimeInt(datatime);
            setArticleIdx(articleIdx);
            setCommentIdx(commentIdx);
            setRead(read);
            setLinkType(linkType);

            parsed = true;
        } catch(Exception e) {
            // This also covers a null json argument, so the constructor itself never throws.
            parsed = false;
        }
    }

    public int getArticleIdx() {
        return mArticleIdx;
    }

    public int getCommentIdx() {
        return mCommentIdx;
    }

    public Date getDatetime() {
        return mDatetime;
    }

    public int getIdx() {
        return mIdx;
    }

    public String getLinkType() {
        return mLinkType;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getThumbnailImageUrl() {
        return mThumbnailImageUrl;
    }

    public boolean isParsed() {
        return parsed;
    }

    public boolean isRead() {
        return mIsRead;
    }

    public void setArticleIdx(int articleIdx) {
        mArticleIdx = articleIdx;
    }

    public void setCommentIdx(int commentIdx) {
        mCommentIdx = commentIdx;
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

    public void setLinkType(String linkType) {
        mLinkType = linkType;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setRead(boolean read) {
        mIsRead = read;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        mThumbnailImageUrl = thumbnailImageUrl;
    }
}
