package com.teldavan.vampire;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int g_logo = 2130837504;
        public static final int g_logo_cmcc = 2130837505;
        public static final int icon = 2130837506;
        public static final int logo1 = 2130837507;
        public static final int logo2 = 2130837508;
        public static final int logo3 = 2130837509;
        public static final int logo4 = 2130837510;
        public static final int logo5 = 2130837511;
        public static final int logo_left = 2130837512;
        public static final int logo_mid = 2130837513;
        public static final int logo_right = 2130837514;
    }

    public static final class id {
        public static final int gameview = 2131099648;
    }

    public static final class layout {
        public static final int main = 2130903040;
    }

    public static final class raw {
        public static final int a0 = 2130968576;
        public static final int a1 = 2130968577;
        public static final int a2 = 2130968578;
        public static final int a3 = 2130968579;
        public static final int a4 = 2130968580;
        public static final int a5 = 2130968581;
        public static final int a6 = 2130968582;
        public static final int a7 = 2130968583;
        public static final int a8 = 2130968584;
        public static final int a9 = 2130968585;
        public static final int a910 = 2130968586;
        public static final int a921 = 2130968587;
        public static final int a922 = 2130968588;
        public static final int a923 = 2130968589;
        public static final int a924 = 2130968590;
        public static final int a925 = 2130968591;
        public static final int a926 = 2130968592;
        public static final int opening_sound = 2130968593;
        public static final int zh_sms = 2130968594;
        public static final int zh_sms_num = 2130968595;
    }

    public static final class string {
        public static final int app_name = 2131034114;
        public static final int g_class_name = 2131034112;
        public static final int hello = 2131034113;
    }
}
