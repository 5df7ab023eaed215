package com.fennolix.vllistview;

public final class R {
    private R() {}

    public static final class style {
        private style() {}

        public static final int AppBaseTheme = 2131820553;
        public static final int AppTheme = 2131820554;
        public static final int style_vlentry_image = 2131821108;
        public static final int style_vlentry_imagewrap = 2131821109;
        public static final int style_vlentry_row = 2131821110;
        public static final int style_vlentry_subtitle = 2131821111;
        public static final int style_vlentry_title = 2131821112;
        public static final int style_vlsection_header = 2131821113;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755052;
    }

    public static final class layout {
        private layout() {}

        public static final int listitem_vlentry1 = 2131492964;
        public static final int listitem_vlentry2 = 2131492965;
        public static final int listitem_vlentry3 = 2131492966;
        public static final int listitem_vlsection = 2131492967;
    }

    public static final class id {
        private id() {}

        public static final int listitem_vlentry_arrow = 2131296522;
        public static final int listitem_vlentry_arrow1 = 2131296523;
        public static final int listitem_vlentry_image = 2131296524;
        public static final int listitem_vlentry_image3 = 2131296525;
        public static final int listitem_vlentry_imagewrap = 2131296526;
        public static final int listitem_vlentry_subtitle = 2131296527;
        public static final int listitem_vlentry_subtitle3 = 2131296528;
        public static final int listitem_vlentry_title = 2131296529;
        public static final int listitem_vlentry_title1 = 2131296530;
        public static final int listitem_vlentry_title3 = 2131296531;
        public static final int listitem_vlsection_header = 2131296532;
        public static final int listitem_vlsimple_entry_arrow3 = 2131296533;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher = 2131231017;
        public static final int listview_arrow = 2131231197;
        public static final int vlsection_background = 2131231316;
    }
}
