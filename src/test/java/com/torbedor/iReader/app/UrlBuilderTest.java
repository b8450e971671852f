/*
 * Checks that UrlBuilder.build appends the same p2 and p3 pair in three cases: to a URL with no
 * query, after an existing parameter with '&', and directly after a bare trailing '?'.
 */
package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {
    @Test
    public void buildJoinsCommonParamsToAnyQuery() {
        assertEquals("http://a.example/x?p2=108598&p3=6700", UrlBuilder.build("http://a.example/x"));
        assertEquals("http://a.example/x?Act=y&p2=108598&p3=6700", UrlBuilder.build("http://a.example/x?Act=y"));
        assertEquals("http://a.example/wb.php?p2=108598&p3=6700", UrlBuilder.build("http://a.example/wb.php?"));
    }
}
