package com.ixlefen.pagebenchmark;

public final class R {
    private R() { }
    public static final class string {

        private string() {
        }
        public static final int app_name = 0x7f0f0097;
    }

    public static final class id {

        private id() {
        }

        public static final int view_tree_lifecycle_owner = 0x7f0908f0;
    }
}
