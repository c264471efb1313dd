/*
 * Sends requests through SimpleHttpClient.request to the URLs that Config sets up, and checks that
 * each failing answer comes back as JSON with fitalError true and a message. The login and
 * register failures keep the server's own message, while an HTML page or an unknown path gives one
 * generic message.
 */
package gg.op.video.model;

import static org.junit.Assert.*;

import b.a.a.a.k.m;
import b.a.a.a.y;

import gg.op.video.Config;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fault tests: SimpleHttpClient.request against the server stand-in turns every failure into fatal-error JSON. */
@RunWith(RobolectricTestRunner.class)
public class SimpleHttpClientTest {
    private static JSONObject request(String url, String... pairs) throws Exception {
        // pairs alternates names and values, so four strings fill two entries; the integer
        // division drops an unpaired trailing name.
        y[] query = new y[pairs.length / 2];
        for (int i = 0; i < query.length; i++) query[i] = new m(pairs[2 * i], pairs[2 * i + 1]);
        // With no pairs the request gets null rather than an empty list.
        return new JSONObject(SimpleHttpClient.request(url, pairs.length == 0 ? null : Arrays.asList(query)));
    }

    private static void assertFatal(String message, JSONObject answer) throws Exception {
        assertTrue(answer.getBoolean("fitalError"));
        assertEquals(message, answer.getString("message"));
    }

    @Before
    public void initialize() {
        // Runs before each test, so Config's URL fields are filled before any request.
        Config.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void status418And409CarryTheServerMessage() throws Exception {
        assertFatal("이메일 또는 비밀번호가 올바르지 않습니다.", request(Config.URL_LOGIN, "identifier", "user1@stats.example", "password", "wrong"));
        assertFatal("이미 가입된 이메일입니다.", request(Config.URL_REGISTER, "email", "user1@stats.example", "password", "pass1234", "name", "중복가입"));
    }

    @Test
    public void htmlPageOrOtherStatusGivesTheGenericMessage() throws Exception {
        assertFatal("앗 이런! 데이터가 잘못되었어요!", request(Config.URL_REGISTER_AGREEMENT));
        assertFatal("앗 이런! 데이터가 잘못되었어요!", request("https://www.stats.example/app/none.json/"));
    }
}
