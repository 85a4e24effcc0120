package com.pelvaza.freebigcity;

public final class R {
    public static final class array {
        public static final int bigcity_typenames=0x7f050000;
        public static final int bigcity_typeprefix=0x7f050001;
        public static final int bigcity_updateprefix=0x7f050003;
        public static final int bigcity_updatetimes=0x7f050002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int thumbnail=0x7f020001;
        public static final int wallpaper_raster=0x7f020002;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int bigcity_type_summary=0x7f060005;
        public static final int bigcity_type_title=0x7f060004;
        public static final int bigcity_update_summary=0x7f060007;
        public static final int bigcity_update_title=0x7f060006;
        public static final int description=0x7f060003;
        public static final int tripwall_settings=0x7f060002;
        public static final int wallpaper_tripwall=0x7f060001;
    }
    public static final class xml {
        public static final int cities=0x7f040000;
        public static final int tripwall=0x7f040001;
        public static final int tripwall_settings=0x7f040002;
    }
}
