package cn.drarito.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UrlAndStringTest {

    @Test
    public void normalizeUrlAddsSchemeAndTrailingSlash() {
        assertEquals("http://epg.example/itv/", UrlUtils.normalizeUrl("epg.example/itv"));
        assertEquals("http://epg.example/", UrlUtils.normalizeUrl("http://epg.example/"));
        assertEquals("https://epg.example/", UrlUtils.normalizeUrl("https://epg.example"));
        assertNull(UrlUtils.normalizeUrl("null"));
        assertNull(UrlUtils.normalizeUrl(" "));
        assertEquals("epg.example:8080", UrlUtils.extractHost("HTTP://Epg.Example:8080/api/x".replace("HTTP", "http")));
    }

    @Test
    public void appendQueryEncodesAndPicksTheSeparator() {
        assertEquals("http://a/b?k=a+b%26c", cn.drarito.url.util.UrlUtils.appendQuery("http://a/b", "k", "a b&c"));
        assertEquals("http://a/b?x=1&k=", cn.drarito.url.util.UrlUtils.appendQuery("http://a/b?x=1", "k", " "));
        assertEquals("", cn.drarito.url.util.UrlUtils.appendQuery(null, "k", "v"));
    }

    @Test
    public void stringHelpersTreatTheNullLiteralAsEmpty() {
        assertTrue(StringUtils.isEmpty("NULL"));
        assertNull(StringUtils.nullIfLiteral("null"));
        assertEquals(7, StringUtils.parseIntOr("x7", 7));
        assertEquals(12, StringUtils.parseIntOr("12", 7));
        assertTrue(StringUtils.equalsIgnoreCase(" Live ", "live"));
        assertTrue(StringUtils.equalsIgnoreCase(null, "null"));
        assertFalse(StringUtils.equalsIgnoreCase("live", null));
    }
}
