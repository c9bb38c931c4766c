package com.lib.rate.rating;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int bg_star_dialog = 2131230816;
        public static final int ic_cup_rating = 2131230856;
        public static final int rate_5_star_selector = 2131230903;
        public static final int rate_dialog_bg = 2131230904;
        public static final int rate_later_selector = 2131230905;
        public static final int rate_result_selector = 2131230906;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_later = 2131361842;
        public static final int btn_rate = 2131361846;
        public static final int iv_rate = 2131361988;
        public static final int iv_rate_banner = 2131361989;
        public static final int tv_rate_content = 2131362200;
        public static final int tv_result_content = 2131362204;
        public static final int viewRoot = 2131362237;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_rate = 2131492933;
        public static final int layout_result_rate = 2131492934;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623968;
        public static final int rate_5_stars = 2131624103;
        public static final int rate_content = 2131624104;
        public static final int rate_go_to_store = 2131624105;
        public static final int rate_later = 2131624106;
        public static final int result_rate_content = 2131624107;

        private string() {
        }
    }

    public static final class dimen {
        public static final int image_rate_banner_height = 2131165379;
        public static final int image_rate_banner_width = 2131165380;
        public static final int image_rate_height = 2131165381;
        public static final int image_rate_width = 2131165382;
        public static final int rate_banner_margin_top = 2131165401;
        public static final int rate_button_margin_bottom = 2131165402;
        public static final int rate_button_margin_right = 2131165403;
        public static final int rate_button_padding_bottom = 2131165404;
        public static final int rate_button_padding_left = 2131165405;
        public static final int rate_button_padding_top = 2131165406;
        public static final int rate_button_text_size = 2131165407;
        public static final int rate_content_margin_bottom = 2131165408;
        public static final int rate_content_margin_left = 2131165409;
        public static final int rate_content_margin_right = 2131165410;
        public static final int rate_content_margin_top = 2131165411;
        public static final int rate_content_text_size = 2131165412;
        public static final int result_rate_content_padding = 2131165413;
        public static final int result_rate_star_margin_top = 2131165414;
        public static final int result_rate_text_size = 2131165415;

        private dimen() {
        }
    }
}
