/*
 * Turns VAST XML, given as a string or a stream, into a VAST tree in one pass over pull-parser
 * events. The pass keeps the slash-joined path of open elements and matches each start tag on that
 * path. The ad, creative and linear last created stay in locals, so deeper elements attach to
 * them. Elements read with nextText() end on their own end tag, so their path is popped by hand. A
 * wrapper ad still adds an Ad whose inLine stays null. Bad numbers or times surface as
 * XmlPullParserException.
 */
package com.alviro.sdk;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a VAST 2.0/3.0 document into VAST. Elements are recognised by their path, so only the
 * linear creatives of in-line ads are taken; wrappers are not followed.
 */
class VASTXMLParser {

    /**
     * Path of a linear creative; its children are matched either by this path as their parent or
     * by longer paths built from it.
     */
    private static final String LINEAR = "/VAST/Ad/InLine/Creatives/Creative/Linear";

    static VAST createVastFromXml(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parse(parser);
    }

    static VAST createVastFromXmlStream(InputStream inputStream) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding leaves the parser to detect the stream's encoding itself.
        parser.setInput(inputStream, null);
        return parse(parser);
    }

    /**
     * Error URLs get the [ERRORCODE] macro in its encoded form, the one the SDK replaces.
     */
    private static String errorUrl(XmlPullParser parser) throws XmlPullParserException, IOException {
        // nextText() leaves the parser on the element's end tag, so the caller must pop the path
        // itself.
        return parser.nextText().trim().replace("[ERRORCODE]", "%5BERRORCODE%5D");
    }

    private static VAST parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        VAST vast = new VAST();
        VAST.Ad ad = null;
        VAST.Ad.InLine.Creative creative = null;
        VAST.Ad.InLine.Creative.Linear linear = null;
        // Raw skipoffset attribute of the current Linear, kept so a percentage can be resolved
        // once its Duration is read.
        String skipoffset = null;
        // Slash-joined names of the open elements, e.g. "/VAST/Ad/InLine"; empty at document
        // level.
        String path = "";

        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.END_TAG) {
                    // Drops the last segment: "/VAST/Ad/InLine" becomes "/VAST/Ad".
                    path = path.substring(0, path.lastIndexOf('/'));
                    continue;
                }
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String parent = path;
                String name = parser.getName();
                path = parent + "/" + name;

                if (path.equals("/VAST/Ad")) {
                    // Every Ad is added, wrapper or not; only an InLine child fills in inLine.
                    ad = new VAST.Ad();
                    vast.ads.add(ad);
                } else if (path.equals("/VAST/Ad/InLine")) {
                    ad.inLine = new VAST.Ad.InLine();
                } else if (path.equals("/VAST/Error")) {
                    vast.error = errorUrl(parser);
                    // The loop's next() steps past this element's end tag without seeing it, so
                    // the path is restored here; every nextText() branch does the same.
                    path = parent;
                } else if (path.equals("/VAST/Ad/InLine/Error")) {
                    ad.inLine.error = errorUrl(parser);
                    path = parent;
                } else if (path.equals("/VAST/Ad/InLine/Impression")) {
                    VAST.Ad.InLine.Impression impression = new VAST.Ad.InLine.Impression();
                    impression.url = parser.nextText().trim();
                    ad.inLine.impressions.add(impression);
                    path = parent;
                } else if (path.equals("/VAST/Ad/InLine/Creatives/Creative")) {
                    creative = new VAST.Ad.InLine.Creative();
                    ad.inLine.creatives.add(creative);
                } else if (path.equals(LINEAR)) {
                    linear = new VAST.Ad.InLine.Creative.Linear();
                    creative.linear = linear;
                    skipoffset = parser.getAttributeValue(null, "skipoffset");
                    // An absolute offset such as "00:00:05" is stored at once as 5000 ms; a
                    // percentage waits for the Duration.
                    if (skipoffset != null && !skipoffset.endsWith("%")) {
                        linear.skipoffset = parseTime(skipoffset);
                    }
                } else if (parent.equals(LINEAR)) {
                    // Other direct children of Linear, such as MediaFiles, only deepen the path so
                    // the branches below can match their children.
                    if (name.equals("Duration")) {
                        int duration = parseTime(parser.nextText());
                        path = parent;
                        // An offset in percent counts from the duration.
                        if (skipoffset != null && skipoffset.endsWith("%")) {
                            // E.g. "25%" with a 30 s duration: 30000 * 25 / 100 = 7500 ms,
                            // multiplied in int before dividing.
                            linear.skipoffset = duration * Integer.parseInt(skipoffset.substring(0, skipoffset.length() - 1).trim()) / 100;
                        }
                    }
                } else if (path.equals(LINEAR + "/MediaFiles/MediaFile")) {
                    VAST.Ad.InLine.Creative.Linear.MediaFile mediaFile = new VAST.Ad.InLine.Creative.Linear.MediaFile();
                    String mediaType = parser.getAttributeValue(null, "type");
                    // A missing type becomes an empty string, so type is never null; a missing
                    // width or height becomes 0.
                    mediaFile.type = mediaType != null ? mediaType : "";
                    mediaFile.width = parseInt(parser.getAttributeValue(null, "width"));
                    mediaFile.height = parseInt(parser.getAttributeValue(null, "height"));
                    mediaFile.url = parser.nextText().trim();
                    linear.mediaFiles.add(mediaFile);
                    path = parent;
                } else if (path.equals(LINEAR + "/TrackingEvents/Tracking")) {
                    VAST.Ad.InLine.Creative.Tracking tracking = new VAST.Ad.InLine.Creative.Tracking();
                    tracking.event = parser.getAttributeValue(null, "event");
                    tracking.url = parser.nextText().trim();
                    linear.trackingEvents.add(tracking);
                    path = parent;
                } else if (parent.equals(LINEAR + "/VideoClicks")) {
                    // Created on the first child, so a Linear with an empty VideoClicks keeps
                    // videoClicks null; other child names only deepen the path.
                    if (linear.videoClicks == null) {
                        linear.videoClicks = new VAST.Ad.InLine.Creative.Linear.VideoClicks();
                    }
                    if (name.equals("ClickThrough")) {
                        linear.videoClicks.clickThrough = parser.nextText().trim();
                        path = parent;
                    } else if (name.equals("ClickTracking")) {
                        linear.videoClicks.clickTracking.add(parser.nextText().trim());
                        path = parent;
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Number errors from attributes, times or percentages are rethrown as the declared
            // parser exception.
            throw new XmlPullParserException("Invalid number in VAST: " + e.getMessage());
        }
        return vast;
    }

    private static int parseInt(String value) {
        // A missing attribute counts as 0; surrounding spaces are trimmed before parsing.
        return value != null ? Integer.parseInt(value.trim()) : 0;
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds.
     */
    private static int parseTime(String time) {
        String[] parts = time.trim().split(":");
        // Anything but three colon-separated fields, such as "30" or "00:30", is rejected.
        if (parts.length != 3) {
            throw new NumberFormatException(time);
        }
        // E.g. "01:02:03.5": 3600 + 120 + 3.5 = 3723.5 s, rounded to 3723500 ms; only the seconds
        // field may have a fraction.
        double seconds = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
        return (int) Math.round(seconds * 1000);
    }
}
