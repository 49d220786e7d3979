package com.lorritia.common;

public final class R {
    public static final class string {
        public static final int msg_save_to_album = 0x7f06001f; //相册图片保存提示消息

        public static final int msg_google_rating = 0x7f060020; //Google Play rating
        public static final int msg_google_download = 0x7f060021; //Google Play more
        public static final int msg_google_feedback = 0x7f060022; //Google Play feedback
        public static final int msg_google_recommend = 0x7f060023; //Google Play recommend

        public static final int msg_no_camera = 0x7f06001a; //当前设备不支持摄相头提示信息
        public static final int msg_no_camera_app = 0x7f06001b; //当前设备还没有安装camera应用程序
        public static final int msg_no_album_app = 0x7f06001c; //当前设备还没有子相册应用程序

        public static final int msg_save_image_error = 0x7f06001d; //保存图片失败提示
        public static final int msg_save_video_error = 0x7f06001e; //保存视频失败提示

        public static final int processing_prompt = 0x7f060028; //当前正在处理提示语

        public static final int choose_media_via_album = 0x7f060027;
        public static final int choose_photo_via_camera = 0x7f060025;
        public static final int choose_video_via_camera = 0x7f060026;

        public static final int msg_file_not_found = 0x7f060029; //文件不存在提示消息
        public static final int msg_format_not_support = 0x7f060024;

    }
}
