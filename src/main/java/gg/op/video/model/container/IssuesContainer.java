/*
 * Groups a list of IssueContainer entries under a type string; the list reference is stored as
 * passed, so the caller's later changes to that list show through getIssues.
 */
package gg.op.video.model.container;

import java.util.List;

public class IssuesContainer {
    private List<IssueContainer> mIssues;
    private String mType;

    public IssuesContainer(String type, List<IssueContainer> issues) {
        setType(type);
        setIssues(issues);
    }

    public List<IssueContainer> getIssues() {
        return mIssues;
    }

    public String getType() {
        return mType;
    }

    public void setIssues(List<IssueContainer> issues) {
        mIssues = issues;
    }

    public void setType(String type) {
        mType = type;
    }
}
