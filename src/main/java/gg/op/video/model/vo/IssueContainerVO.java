/*
 * An issue record that can be copied from an IssueContainer and passed between Android components
 * as a Parcelable. The copy constructor reads every container field through its getters and sets
 * them. writeToParcel and CREATOR.createFromParcel write and read the fields in the same fixed
 * order, with booleans stored as ints. Adding or reordering a field means changing both methods
 * the same way, or every later field is read into the wrong slot.
 */
package gg.op.video.model.vo;

import android.os.Parcel;
import android.os.Parcelable;

import gg.op.video.model.container.IssueContainer;

public class IssueContainerVO implements Parcelable {

  private String mAuthor;
  private String mCategory;
  private int mCommentCount;
  private String mContent;
  /**
   * Holds the int that IssueContainer.getDatetimeInt returns, not a Date.
   */
  private int mDatetime;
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

  /**
   * CREATOR needs this empty constructor so it can fill a new object through the setters.
   */
  public IssueContainerVO() {
  }

  public IssueContainerVO(IssueContainer container) {
    setIdx(container.getIdx());
    setType(container.getType());
    setThumbUrl(container.getThumbUrl());
    setLink(container.getLink());
    setTitle(container.getTitle());
    setContent(container.getContent());
    setCategory(container.getCategory());
    setSite(container.getSite());
    setAuthor(container.getAuthor());
    setDatetime(container.getDatetimeInt());
    setViewCount(container.getViewCount());
    setCommentCount(container.getCommentCount());
    setLikeCount(container.getLikeCount());
    setRank(container.getRank());
    setPartner(container.isPartner());
    setNew(container.isNew());
    setHot(container.isHot());
    setAllowComment(container.isAllowComment());
    setVoted(container.isVoted());
    setNoContent(container.isNoContent());
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors.
    return 0;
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

  public int getDatetime() {
    return mDatetime;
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

  public void setDatetime(int datetime) {
    mDatetime = datetime;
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

  public void setNew(boolean isNew) {
    mIsNew = isNew;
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

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This write order (idx, type, thumb, link, title, content, category, site, author, datetime,
    // counts, rank, then six flags) must match the reads in createFromParcel exactly.
    dest.writeInt(getIdx());
    dest.writeString(getType());
    dest.writeString(getThumbUrl());
    dest.writeString(getLink());
    dest.writeString(getTitle());
    dest.writeString(getContent());
    dest.writeString(getCategory());
    dest.writeString(getSite());
    dest.writeString(getAuthor());
    dest.writeInt(getDatetime());
    dest.writeInt(getViewCount());
    dest.writeInt(getCommentCount());
    dest.writeInt(getLikeCount());
    dest.writeString(getRank());
    // Each boolean is written as 1 or 0 because the flags travel as ints; createFromParcel reads
    // any value above 0 as true.
    dest.writeInt(isPartner() == true ? 1 : 0);
    dest.writeInt(isNew() == true ? 1 : 0);
    dest.writeInt(isHot() == true ? 1 : 0);
    dest.writeInt(isAllowComment() == true ? 1 : 0);
    dest.writeInt(isVoted() == true ? 1 : 0);
    dest.writeInt(isNoContent() == true ? 1 : 0);
  }

  /**
   * Android looks up this static field named CREATOR by reflection to rebuild instances from a
   * Parcel, so its name and its public static final modifiers can't change.
   */
  public static final Parcelable.Creator<IssueContainerVO> CREATOR = new Parcelable.Creator<IssueContainerVO>() {
    @Override
    public IssueContainerVO createFromParcel(Parcel src) {
      IssueContainerVO vo = new IssueContainerVO();
      vo.setIdx(src.readInt());
      vo.setType(src.readString());
      vo.setThumbUrl(src.readString());
      vo.setLink(src.readString());
      vo.setTitle(src.readString());
      vo.setContent(src.readString());
      vo.setCategory(src.readString());
      vo.setSite(src.readString());
      vo.setAuthor(src.readString());
      vo.setDatetime(src.readInt());
      vo.setViewCount(src.readInt());
      vo.setCommentCount(src.readInt());
      vo.setLikeCount(src.readInt());
      vo.setRank(src.readString());
      // The six flag reads follow the same partner, new, hot, allow-comment, voted, no-content
      // order used when writing.
      vo.setPartner(src.readInt() > 0);
      vo.setNew(src.readInt() > 0);
      vo.setHot(src.readInt() > 0);
      vo.setAllowComment(src.readInt() > 0);
      vo.setVoted(src.readInt() > 0);
      vo.setNoContent(src.readInt() > 0);
      return vo;
    }

    @Override
    public IssueContainerVO[] newArray(int size) {
      // The array is created with null elements, as the Parcelable contract expects for typed
      // arrays.
      return new IssueContainerVO[size];
    }
  };

}
