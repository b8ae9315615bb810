/*
 * Plain immutable holders for an ad response. n carries one ad's links, styles, extra text and
 * interaction settings, and each of its short-named getters returns the field named in its body. o
 * carries the four strings of the mini program the ad opens, which WxMiniProgramInfo copies field
 * for field.
 */
package com.tapsdk.tapad.model.entities;

/**
 * The parts of an ad response that the ad module reads.
 */
public class TapAdResp {

    /**
     * One ad.
     */
    public static class n {
        private final String deepLinkUrl;
        private final int triggerStyle;
        private final int floatingLayerStyle;
        /**
         * Raw text of the ad's extra settings. The tests pass JSON objects here, and also an empty
         * string and non-JSON text.
         */
        private final String extra;
        private final String landingUrl;
        private final int landingType;
        private final int interactionType;
        private final o wxMiniProgram;

        /**
         * Stores every argument exactly as given, with no checks, so nulls and empty strings pass
         * through to the getters.
         */
        public n(String deepLinkUrl, int triggerStyle, int floatingLayerStyle, String extra,
                 String landingUrl, int landingType, int interactionType, o wxMiniProgram) {
            this.deepLinkUrl = deepLinkUrl;
            this.triggerStyle = triggerStyle;
            this.floatingLayerStyle = floatingLayerStyle;
            this.extra = extra;
            this.landingUrl = landingUrl;
            this.landingType = landingType;
            this.interactionType = interactionType;
            this.wxMiniProgram = wxMiniProgram;
        }

        public String B1() {
            return deepLinkUrl;
        }

        public int v1() {
            return triggerStyle;
        }

        public int k2() {
            return floatingLayerStyle;
        }

        public String d() {
            return extra;
        }

        public String b2() {
            return landingUrl;
        }

        public int z0() {
            return landingType;
        }

        public int F2() {
            return interactionType;
        }

        public o X1() {
            return wxMiniProgram;
        }
    }

    /**
     * The mini program that an ad opens.
     */
    public static class o {
        /**
         * Public strings kept as passed, null included, in the same a-to-d order that
         * WxMiniProgramInfo's constructor takes.
         */
        public final String a;
        public final String b;
        public final String c;
        public final String d;

        public o(String a, String b, String c, String d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }
    }
}
