package com.alvelor.ahxy.qh;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int dialog_bottom_margin=0x7f050003;
        public static final int dialog_btn_close_right_margin=0x7f050004;
        public static final int dialog_btn_close_top_margin=0x7f050005;
        public static final int dialog_left_margin=0x7f050000;
        public static final int dialog_right_margin=0x7f050002;
        public static final int dialog_title_height=0x7f050007;
        public static final int dialog_title_logo_left_margin=0x7f050006;
        public static final int dialog_top_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int splash=0x7f020001;
        public static final int weibo_button_close_press=0x7f020002;
        public static final int weibo_dialog_bg=0x7f020003;
    }
    public static final class id {
        public static final int callboard=0x7f070000;
        public static final int callboard_mask=0x7f070001;
        public static final int callboard_webview=0x7f070003;
        public static final int confirm=0x7f070004;
        public static final int editText=0x7f070008;
        public static final int edit_layout=0x7f070007;
        public static final int game_layout=0x7f070005;
        public static final int game_view=0x7f070006;
        public static final int imgBackground=0x7f070002;
        public static final int keyboardRelativeLayout=0x7f070009;
        public static final int text_prg=0x7f07000b;
        public static final int update_progress=0x7f07000a;
    }
    public static final class layout {
        public static final int callboard=0x7f030000;
        public static final int game=0x7f030001;
        public static final int main=0x7f030002;
        public static final int update_progress=0x7f030003;
    }
    public static final class string {
        public static final int Alvelor_Retry=0x7f04000a;
        public static final int access_token_invalid=0x7f040026;
        public static final int app_name=0x7f040000;
        public static final int cancel=0x7f040008;
        public static final int confirm=0x7f040009;
        public static final int crash_tip=0x7f04001f;
        public static final int download_fail=0x7f040014;
        public static final int download_net=0x7f040018;
        public static final int download_nosdcard=0x7f040016;
        public static final int download_server=0x7f04001a;
        public static final int download_share=0x7f040017;
        public static final int download_write=0x7f040019;
        public static final int exit_tip=0x7f04001b;
        public static final int forum_page_confirm=0x7f040022;
        public static final int get_user_message=0x7f040025;
        public static final int get_user_title=0x7f040024;
        public static final int kenuo_connect_failed=0x7f040023;
        public static final int loading=0x7f04001c;
        public static final int login_fail=0x7f04001d;
        public static final int memory_lower=0x7f040011;
        public static final int network_none=0x7f040007;
        public static final int no_logfile=0x7f040020;
        public static final int no_sdcard=0x7f04000d;
        public static final int ok=0x7f040021;
        public static final int progress_0=0x7f040013;
        public static final int qt_invalid=0x7f040027;
        public static final int sd_memory_lower=0x7f040012;
        public static final int sdcard_shared=0x7f04000e;
        public static final int share_success=0x7f040015;
        public static final int tip=0x7f04000b;
        public static final int unzip_res=0x7f04000c;
        public static final int unzip_res_fail=0x7f040010;
        public static final int unzip_res_sd_fail=0x7f04000f;
        public static final int update_btn_no=0x7f040004;
        public static final int update_btn_yes=0x7f040003;
        public static final int update_cancel=0x7f040006;
        public static final int update_content=0x7f040002;
        public static final int update_fail=0x7f04001e;
        public static final int update_title=0x7f040001;
        public static final int update_title_ing=0x7f040005;
    }
    public static final class style {
        public static final int ContentOverlay=0x7f060000;
    }
}
