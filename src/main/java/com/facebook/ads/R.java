package com.facebook.ads;

public final class R {
    public static final class drawable {
        public static final int ad_choices_bg = 2130837573;
        public static final int ic_ad_choices = 2130837677;
        public static final int learn_more_bg = 2130837684;
    }

    public static final class string {
        public static final int com_facebook_ads_learn_more = 2131558438;
        public static final int com_facebook_skip_ad = 2131558439;
        public static final int com_facebook_skip_ad_in = 2131558440;
    }
}
