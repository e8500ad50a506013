package com.cymelia.xcpt;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher = 0x7f08007d;

        private drawable() {}
    }
    public static final class string {
        public static final int app_name = 0x7f100056;

        private string() {}
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f110012;

        public static final int AppTheme = 0x7f110013;

        private style() {}
    }
}
