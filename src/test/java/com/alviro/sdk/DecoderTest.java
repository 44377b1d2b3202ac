/*
 * Tests the response decoders and the content builder directly, without the server: decode feeds a
 * body in as the SDK's HTTP layer would, and build turns JSON into AdData and then into a page.
 */
package com.alviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {

    static Object decode(HTTPRequest.ResponseDecoder decoder, int code, String body) throws Exception {
        // The URL is fixed and the headers are null; only the status code and the UTF-8 body vary.
        return decoder.decode(new URL("http://127.0.0.1/site/x"), code, null, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decodersRejectBadAnswers() throws Exception {
        Object[][] bad = {
            { new AdDataDecoder(), "{\"click_url\": " },
            { new AdDataDecoder(), "{\"has_banner\": \"maybe\"}" },
            { new NativeAdDataDecoder(), "{\"creative_schema\": [{\"name\": \"title\", \"asset_type\": \"text\"}], \"creative\": {}}" },
            { new NativeAdDataDecoder(), "{\"creative_schema\": [{\"name\": \"title\", \"asset_type\": \"sound\"}], \"creative\": {\"title\": \"x\"}}" },
            { new VASTDecoder(), "<VAST><Ad></VAST>" },
        };
        // Each answer must raise the decoder's own exception: a truncated body, a non-boolean
        // has_banner, a schema asset missing from the creative, an unknown asset type and unclosed
        // XML; any other exception ends the test as an error.
        for (Object[] answer : bad) {
            try {
                decode((HTTPRequest.ResponseDecoder) answer[0], 200, (String) answer[1]);
                fail("accepted " + answer[1]);
            } catch (HTTPRequest.ResponseDecoder.Exception expected) {
                // rejected
            }
        }
        // A 204 with an empty body means no ad, so both decoders return null rather than failing.
        assertNull(decode(new AdDataDecoder(), 204, ""));
        assertNull(decode(new VASTDecoder(), 204, ""));
    }

    static AdCreativeViewContentBuilder.Result build(String json) throws Exception {
        AdData adData = AdData.createFromJsonObj(new JSONObject(json));
        return new AdCreativeViewContentBuilder().build(adData, RuntimeEnvironment.getApplication(), AdCreativeViewContentBuilder.HDSetting.AUTO);
    }

    @Test
    public void contentBuilderPrefersRichMediaThenMarkupThenImageThenText() throws Exception {
        AdCreativeViewContentBuilder.Result page = build("{\"banner\": {\"rich_media\": {\"full_url\": \"http://a/page\"}}, \"markup\": \"<b>m</b>\"}");
        // rich_media's full_url wins over markup and gives a URL result rather than HTML.
        assertEquals(AdCreativeViewContentBuilder.Result.Type.URL, page.getType());
        assertEquals("http://a/page", page.getData());

        AdCreativeViewContentBuilder.Result markup = build("{\"markup\": \"<b>m</b>\", \"text\": \"t\"}");
        // Markup wins over text and is wrapped in the markup template rather than used bare.
        assertEquals(String.format(AdCreativeContentTemplates.MARKUP_AD_TEMPLATE, "<b>m</b>"), markup.getData());

        // has_banner false drops the image, so the text is used; the quote in the click URL is
        // escaped with a backslash because it sits inside a single-quoted mraid.open call.
        AdCreativeViewContentBuilder.Result text = build("{\"has_banner\": false, \"banner\": {\"url\": \"http://a/i.png\"}, \"text\": \"Films\", \"click_url\": \"http://a/it's\"}");
        assertEquals(AdCreativeViewContentBuilder.Result.Type.HTML, text.getType());
        assertTrue(text.getData().contains(">Films</div>"));
        assertTrue(text.getData().contains("mraid.open('http://a/it\\'s')"));

        // With nothing to show, the builder returns null.
        assertNull(build("{\"has_banner\": false}"));
    }
}
