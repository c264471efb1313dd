/*
 * Feeds hand-made JSON to the issue, comment and notification containers and to the list parsers.
 * It checks which fields are required, how numeric and boolean flags read, and that bad items are
 * dropped from lists while the rest are kept.
 */
package gg.op.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gg.op.video.model.container.IssueCommentContainer;
import gg.op.video.model.container.IssueContainer;
import gg.op.video.model.container.IssuesContainer;
import gg.op.video.model.container.NotificationContainer;
import gg.op.video.model.manager.IssueManager;
import gg.op.video.model.manager.NotificationCenterManager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Parsing of the server's answers: which fields are required, how flags read, what a bad item does to a list. */
public class ContainersTest {
    /**
     * The fragments use single quotes, turned into double quotes by json(), and stay unclosed so
     * each test can append fields before the closing braces.
     */
    static final String ISSUE = "{'idx':3,'type':'article','thumbnailImageUrl':'t','link':'l','title':'T','site':'stats','author':'A',"
            + "'date':2000000000,'hit':1,'vote':2,'comment':3,'rank':'','isPartner':2,'isNew':0,'isHot':-1,'isAllowComment':1,"
            + "'isVoted':0,'isNoContent':1,'category':{'idx':'3','title':'AMA'}";
    static final String COMMENT = "{'idx':1,'content':'c','date':5,'vote':4,'parentIdx':0,'childCount':2,'isBest':1,'isVoted':0,"
            + "'isAllowChildComment':3,'account':{'name':'n','type':'MEMBER'";
    static final String NOTE = "{'idx':4,'message':'m','thumbnailImageUrl':'t','date':5,'articleIdx':3,'commentIdx':1,'linkType':'comment'";

    static JSONObject json(String s) throws Exception {
        return new JSONObject(s.replace('\'', '"'));
    }

    @Test
    public void issueAndCommentFields() throws Exception {
        IssueContainer issue = new IssueContainer(json(ISSUE + "}"));
        assertTrue(issue.isParsed());
        assertEquals("", issue.getContent());
        assertEquals("AMA", issue.getCategory());
        // The date arrives in seconds and is read as milliseconds: 2000000000 becomes
        // 2000000000000.
        assertEquals(2000000000000L, issue.getDatetime().getTime());
        // Flags that are asserted true here have the values 2 and 1, and those asserted false have
        // 0 and -1.
        assertTrue(issue.isPartner() && issue.isAllowComment() && issue.isNoContent());
        assertFalse(issue.isNew() || issue.isHot() || issue.isVoted());
        assertTrue(new IssueContainer(json(ISSUE + ",'account':{}}")).isParsed());
        // A missing rank, an account given as a string and a category given as a string each fail
        // parsing, and no title is left set afterwards.
        for (String bad : new String[] {ISSUE.replace("'rank':'',", "") + "}", ISSUE + ",'account':'x'}",
                ISSUE.replace("{'idx':'3','title':'AMA'}", "'AMA'") + "}"}) {
            IssueContainer c = new IssueContainer(json(bad));
            assertFalse(bad, c.isParsed());
            assertNull(c.getTitle());
        }
        assertFalse(new IssueContainer((JSONObject) null).isParsed());

        IssueCommentContainer guest = new IssueCommentContainer(json(COMMENT + "}}"));
        assertTrue(guest.isParsed() && guest.isBest() && guest.isAllowChildComment() && !guest.isVoted());
        // A comment without a summoner parses but has no nick.
        assertNull(guest.getLolNick());
        IssueCommentContainer member = new IssueCommentContainer(json(COMMENT + ",'summoner':{'name':'s','league':{'tierRank':{'imageUrl':'u'}}}}}"));
        assertEquals("s u", member.getLolNick() + " " + member.getTierUrl());
        // A league without tierRank still parses but gives no tier URL, while an empty summoner
        // fails the whole comment.
        assertNull(new IssueCommentContainer(json(COMMENT + ",'summoner':{'name':'s','league':{}}}}")).getTierUrl());
        assertFalse(new IssueCommentContainer(json(COMMENT + ",'summoner':{}}}")).isParsed());
        assertFalse(new IssueCommentContainer(json(COMMENT.replace("'childCount':2,", "") + "}}")).isParsed());
    }

    @Test
    public void notificationsAndListsSkipBadItems() throws Exception {
        // isRead must be a JSON boolean; the number 1 fails parsing, as does a missing linkType.
        assertTrue(new NotificationContainer(json(NOTE + ",'isRead':true}")).isRead());
        assertFalse(new NotificationContainer(json(NOTE + ",'isRead':1}")).isParsed());
        assertFalse(new NotificationContainer(json(NOTE.replace(",'linkType':'comment'", "") + ",'isRead':false}")).isParsed());
        // The second item lacks isRead and is dropped, leaving one notification; a body without
        // items gives null.
        assertEquals(1, NotificationCenterManager.processNotifications(
                json("{'items':[" + NOTE + ",'isRead':false}," + NOTE + "}]}")).size());
        assertNull(NotificationCenterManager.processNotifications(json("{}")));

        String good = ISSUE + "}", bad = ISSUE.replace("'title':'T',", "") + "}";
        // The input mixes an advertisement group holding good, bad and good issues, a bad article,
        // a good article, an item without a type, and another good article.
        List<IssuesContainer> groups = IssueManager.processIssuesData(json("{'items':["
                + "{'type':'advertisement','items':[" + good + "," + bad + "," + good + "]},"
                + "{'type':'article','article':" + bad + "},"
                + "{'type':'article','article':" + good + "},"
                + "{'article':" + good + "},"
                + "{'type':'article','article':" + good + "}]}"));
        // The test expects just two groups: the advertisement group keeping its two good issues,
        // then an article group.
        assertEquals(2, groups.size());
        assertEquals("advertisement", groups.get(0).getType());
        assertEquals(2, groups.get(0).getIssues().size());
        assertEquals("article", groups.get(1).getType());
        assertNull(IssueManager.processIssuesData(json("{}")));
    }
}
