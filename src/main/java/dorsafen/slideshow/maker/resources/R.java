package dorsafen.slideshow.maker.resources;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int app_icon_background = 2131099677;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int app_icon = 2131689472;
        public static final int app_icon_foreground = 2131689473;
        public static final int app_icon_round = 2131689474;
    }
}
