/*
 * Checks Utils' formatting helpers against fixed expectations: relative-time buckets, thousands
 * grouping, UTF-8 form encoding, MD5 hex and gzip decompression. formatTimeString is driven
 * through ago, which backdates the current time, so each bucket edge is tested one second on
 * either side.
 */
package gg.op.video.model.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Fault tests: the formatting helpers of Utils. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /** Half a second past the age, so the time the call takes crosses no bucket. */
    private static String ago(long seconds) {
        // For example, ago(59) passes a date 59.5 s back, which leaves half a second before the
        // age reaches the 60 s edge of the next bucket.
        return Utils.formatTimeString(RuntimeEnvironment.getApplication(), new Date(System.currentTimeMillis() - seconds * 1000 - 500));
    }

    @Test
    public void formatTimeStringBuckets() {
        long hour = 3600, day = 24 * hour;
        assertEquals("방금 전", ago(59));
        assertEquals("1분 전", ago(60));
        assertEquals("59분 전", ago(hour - 1));
        assertEquals("1시간 전", ago(hour));
        assertEquals("1일 전", ago(day));
        assertEquals("1개월 전", ago(30 * day));
        // With 30-day months and a 360-day year, 359 days and 23 hours divides to 11 months, while
        // 360 days is the first full year; 750 days gives 2 years.
        assertEquals("11개월 전", ago(360 * day - 1));
        assertEquals("1년 전", ago(360 * day));
        assertEquals("2년 전", ago(750 * day));
    }

    @Test
    public void numberFormatGroupsThousands() {
        assertEquals("1,234,567", Utils.numberFormat(1234567));
        assertEquals("-1,000", Utils.numberFormat(-1000));
    }

    @Test
    public void urlEncodeUsesUtf8AndKeepsNull() {
        // The space becomes +, the & and = are percent-encoded as form encoding requires, and the
        // Hangul syllable becomes its three UTF-8 bytes.
        assertEquals("%EB%A1%A4+a%26b%3Dc", Utils.urlEncode("롤 a&b=c"));
        assertNull(Utils.urlEncode(null));
    }

    @Test
    public void md5IsThe32DigitHex() {
        // A result that dropped leading zero digits or used uppercase hex would fail these.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.md5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.md5("abc"));
    }

    @Test
    public void gzipDecompressRestoresUtf8Text() throws IOException {
        String text = "{\"message\":\"정글러님이 회원님의 이슈에 댓글을 남겼습니다: 강의 잘 봤습니다\"}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(text, Utils.gzipDecompress(bytes.toByteArray()));
        // Plain UTF-8 bytes have no gzip header, so decompression must throw an IOException rather
        // than return text.
        assertThrows(IOException.class, () -> Utils.gzipDecompress(text.getBytes(StandardCharsets.UTF_8)));
    }
}
