package me.lorrania.aridroid;

public final class R {
    private R() {}

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 0x7f030000;
        public static int com_google_android_gms_fonts_certs_dev = 0x7f030001;
        public static int com_google_android_gms_fonts_certs_prod = 0x7f030002;
        public static int preloaded_fonts = 0x7f030003;

        private array() {}
    }

    public static final class color {
        public static int brand_green = 0x7f060021;
        public static int brand_green_dark = 0x7f060022;
        public static int brand_pink = 0x7f060023;
        public static int brand_pink_dark = 0x7f060024;
        public static int brand_yellow = 0x7f060025;
        public static int brand_yellow_dark = 0x7f060026;
        public static int dark100 = 0x7f060035;
        public static int dark50 = 0x7f060036;
        public static int dark80 = 0x7f060037;
        public static int dark90 = 0x7f060038;
        public static int ic_launcher_background = 0x7f060069;
        public static int on_surface_dim = 0x7f0602fa;
        public static int white100 = 0x7f060311;
        public static int white50 = 0x7f060312;
        public static int white80 = 0x7f060313;
        public static int white90 = 0x7f060314;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f080091;
        public static int ic_launcher_foreground = 0x7f080092;

        private drawable() {}
    }

    public static final class font {
        public static int inter = 0x7f090000;
        public static int inter_black = 0x7f090001;
        public static int inter_bold = 0x7f090002;
        public static int monaspace = 0x7f090003;
        public static int monaspace_bold = 0x7f090004;
        public static int monaspace_regular = 0x7f090005;

        private font() {}
    }

    public static final class id {
        public static int artistAvatar = 0x7f0a0051;
        public static int artistList = 0x7f0a0052;
        public static int artistListHeader = 0x7f0a0053;
        public static int artistName = 0x7f0a0054;
        public static int artistWebsite = 0x7f0a0055;
        public static int main = 0x7f0a00f7;
        public static int musicArtist = 0x7f0a0133;
        public static int musicArtworkContainer = 0x7f0a0134;
        public static int musicItem = 0x7f0a0135;
        public static int musicList = 0x7f0a0136;
        public static int musicListHeader = 0x7f0a0137;
        public static int musicTitle = 0x7f0a0138;
        public static int musicType = 0x7f0a0139;
        public static int musicYear = 0x7f0a013a;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0d001c;
        public static int artist_list_item = 0x7f0d001d;
        public static int release_list_item = 0x7f0d0069;

        private layout() {}
    }

    public static final class mipmap {
        public static int default_music_art = 0x7f0f0000;
        public static int ic_launcher = 0x7f0f0001;
        public static int ic_launcher_foreground = 0x7f0f0002;
        public static int ic_launcher_round = 0x7f0f0003;

        private mipmap() {}
    }

    public static final class plurals {
        public static int release_track_count = 0x7f100001;

        private plurals() {}
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int artist_website = 0x7f11001e;
        public static int artists_list_title = 0x7f11001f;
        public static int base_url = 0x7f110020;
        public static int default_artist = 0x7f110032;
        public static int default_artist_id = 0x7f110033;
        public static int default_artist_name = 0x7f110034;
        public static int default_release_title = 0x7f110035;
        public static int default_release_track_count = 0x7f110036;
        public static int default_release_type = 0x7f110037;
        public static int default_track_title = 0x7f110038;
        public static int default_year = 0x7f110039;
        public static int music_artwork_description = 0x7f1100a6;
        public static int release_type_album = 0x7f1100ac;
        public static int release_type_compilation = 0x7f1100ad;
        public static int release_type_ep = 0x7f1100ae;
        public static int release_type_lp = 0x7f1100af;
        public static int release_type_single = 0x7f1100b0;
        public static int release_type_unknown = 0x7f1100b1;
        public static int release_type_upcoming = 0x7f1100b2;
        public static int releases_list_title = 0x7f1100b3;

        private string() {}
    }

    public static final class style {
        public static int AriDroid_Base = 0x7f12000b;
        public static int AriDroid_Card = 0x7f12000c;
        public static int AriDroid_Theme = 0x7f12000d;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;

        private xml() {}
    }
}
