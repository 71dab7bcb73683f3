package com.example.cloudmessage;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820576;
        public static final int hours_ago = 2131820689;
        public static final int just_now = 2131820693;
        public static final int minutes_ago = 2131820699;

        private string() {
        }
    }
}
