/*
 * Holds one board post or reply built from values that were already extracted: its index, text,
 * author, like count, parent index, nick and tier image URL. The timestamp arrives as whole
 * seconds and is stored both as a Date and as the raw int, and the tier URL is normalized on the
 * way in.
 */
package gg.op.video.model.container;

import java.util.Date;

public class FreeboardArticleContainer {
    private String author;
    private String content;
    private Date datetime;
    private int datetimeInt;
    private int idx;
    private int likeCount;
    private String lolNick;
    private int parentIdx;
    private String tierUrl;

    public FreeboardArticleContainer(int _idx, String _content, String _author, int _datetime, int _likeCount, int _parentIdx, String _lolNick, String _tierUrl) {
        setIdx(_idx);
        setContent(_content);
        setAuthor(_author);
        // The cast to long happens before the multiply, so seconds become milliseconds without int
        // overflow: 2,000,000,000 seconds times 1000 needs a long to hold 2,000,000,000,000.
        setDatetime(new Date(((long) _datetime * 1000)));
        setDatetimeInt(_datetime);
        setLikeCount(_likeCount);
        setParentIdx(_parentIdx);
        setLolNick(_lolNick);
        setTierUrl(_tierUrl);
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public Date getDatetime() {
        return datetime;
    }

    public int getIdx() {
        return idx;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getLolNick() {
        return lolNick;
    }

    public int getParentIdx() {
        return parentIdx;
    }

    public String getTierUrl() {
        return tierUrl;
    }

    public void setAuthor(String _author) {
        author = _author;
    }

    public void setContent(String _content) {
        content = _content;
    }

    public void setDatetime(Date _datetime) {
        datetime = _datetime;
    }

    public void setDatetimeInt(int _datetimeInt) { datetimeInt = _datetimeInt; }

    public void setIdx(int _idx) {
        idx = _idx;
    }

    public void setLikeCount(int _likeCount) {
        likeCount = _likeCount;
    }

    public void setLolNick(String _lolNick) {
        lolNick = _lolNick;
    }

    public void setParentIdx(int _parentIdx) {
        parentIdx = _parentIdx;
    }

    public void setTierUrl(String _tierUrl) {
        // A scheme-relative value that starts with two slashes gets "http:" prepended so it forms
        // a full URL; null and any other value are stored unchanged.
        tierUrl = (_tierUrl != null && _tierUrl.startsWith("//")) ? ("http:" + _tierUrl) : _tierUrl;
    }
}
