package com.veltafen.wangxian;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int a1=0x7f020000;
        public static final int a2=0x7f020001;
        public static final int a3=0x7f020002;
        public static final int a4=0x7f020003;
        public static final int a5=0x7f020004;
        public static final int b1=0x7f020005;
        public static final int b2=0x7f020006;
        public static final int b4=0x7f020007;
        public static final int b5=0x7f020008;
        public static final int button=0x7f020009;
        public static final int buttonbg=0x7f02000a;
        public static final int ico=0x7f02000b;
        public static final int loginbg=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int navbg=0x7f02000e;
        public static final int share=0x7f02000f;
    }
    public static final class id {
        public static final int Toplayout=0x7f060000;
        public static final int textView=0x7f060001;
        public static final int linear=0x7f060002;
        public static final int share=0x7f060003;
        public static final int logo=0x7f060004;
        public static final int webView=0x7f060005;
        public static final int bar=0x7f060006;
        public static final int but1=0x7f060007;
        public static final int but2=0x7f060008;
        public static final int but3=0x7f060009;
        public static final int but4=0x7f06000a;
        public static final int but5=0x7f06000b;
    }
    public static final class layout {
        public static final int home=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int home_url=0x7f040001;
        public static final int client_url=0x7f040002;
    }
    public static final class style {
        public static final int AppTheme=0x7f050001;
        public static final int AppBaseTheme=0x7f050000;
    }
}
