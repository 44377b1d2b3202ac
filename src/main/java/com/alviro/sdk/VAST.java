/*
 * Plain data tree filled in by VASTXMLParser: a document holds ads, an ad may hold an InLine, and
 * an InLine holds creatives with linear parts and impressions. The player reads media files and
 * skip offset from Linear, reports progress through trackingEvents matched with Tracking.Event,
 * and falls back to the error URLs. Lists start empty, so readers can iterate them without null
 * checks.
 */
package com.alviro.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST document as VASTXMLParser reads it: the in-line linear ads with their media files,
 * impressions, clicks, tracking events and error URLs. Wrapper ads have no inLine.
 */
class VAST {

    public List<Ad> ads = new ArrayList<Ad>();
    /**
     * The document's own error URL, used when no ad can be played.
     */
    public String error;

    static class Ad {
        public InLine inLine;

        static class InLine {
            public List<Creative> creatives = new ArrayList<Creative>();
            public List<Impression> impressions = new ArrayList<Impression>();
            /**
             * This ad's own error URL, separate from the document-level one.
             */
            public String error;

            static class Impression {
                public String url;
            }

            static class Creative {
                /**
                 * Null for a creative that has no linear part.
                 */
                public Linear linear;

                static class Linear {
                    public List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
                    /**
                     * Milliseconds after which the ad may be skipped; 0 when it may not.
                     */
                    public int skipoffset;
                    /**
                     * Null when the linear part has no video clicks.
                     */
                    public VideoClicks videoClicks;
                    public List<Tracking> trackingEvents = new ArrayList<Tracking>();

                    static class MediaFile {
                        public String url;
                        /**
                         * Defaults to "", not null, so comparing it with a MIME type never hits
                         * null.
                         */
                        public String type = "";
                        /**
                         * Both stay 0 unless the parser sets them.
                         */
                        public int width;
                        public int height;
                    }

                    static class VideoClicks {
                        public String clickThrough;
                        public List<String> clickTracking = new ArrayList<String>();
                    }
                }

                static class Tracking {
                    /**
                     * The event's name exactly as in the document; Event.fromName turns it into a
                     * constant.
                     */
                    public String event;
                    public String url;

                    /**
                     * The tracking events the player reports, by their VAST names.
                     */
                    enum Event {
                        START("start"),
                        FIRST_QUARTILE("firstQuartile"),
                        MIDPOINT("midpoint"),
                        THIRD_QUARTILE("thirdQuartile"),
                        COMPLETE("complete"),
                        MUTE("mute"),
                        UNMUTE("unmute"),
                        PAUSE("pause"),
                        RESUME("resume"),
                        REWIND("rewind"),
                        SKIP("skip"),
                        FULLSCREEN("fullscreen"),
                        EXIT_FULLSCREEN("exitFullscreen"),
                        EXPAND("expand"),
                        COLLAPSE("collapse");

                        private String name;

                        private Event(String name) {
                            this.name = name;
                        }

                        /**
                         * Null for a name that is not listed.
                         */
                        static Event fromName(String name) {
                            // The match is exact and case-sensitive: "firstQuartile" gives
                            // FIRST_QUARTILE, while "FirstQuartile" gives null.
                            for (Event event : values()) {
                                if (event.name.equals(name)) {
                                    return event;
                                }
                            }
                            return null;
                        }

                        public String getName() {
                            return name;
                        }
                    }
                }
            }
        }
    }
}
