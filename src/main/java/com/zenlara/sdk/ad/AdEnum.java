/*
 * Groups the ad constants: string codes for ad types and network types, each carrying a connection
 * code, a bit code and a name. It also holds carrier codes, click action codes matched against the
 * protocol's advertisement type, and ad source ids.
 */
package com.zenlara.sdk.ad;

public class AdEnum {
    //广告类型  0 开屏 1 BANNER 2 插屏 3 信息流 4 悬浮
    public class AdType {
        public static final String SPLASHAD = "0";
        public static final String BANNERAD = "1";
        public static final String INTERSTITIAAD = "2";
        public static final String STREAMAD = "3";
        public static final String SUSPENDAD = "4";
    }
    //网络状态
    public enum NetworkType {
        /**
         * permValue values are distinct powers of two (1, 2, 4, 8, 16), so several can be combined
         * in one int without overlapping.
         */
        UNKNOWN(0, 1, "unknown"),
        WIFI(1, 2, "wifi"),
        NET_2G(2, 4, "2g"),
        NET_3G(3, 8, "3g"),
        NET_4G(4, 16, "4g");
        private int connValue;
        private int permValue;
        private String nameValue;
        NetworkType(int connValue, int permValue, String nameValue) {
            this.connValue = connValue;
            this.permValue = permValue;
            this.nameValue = nameValue;
        }
        public final int getConnValue() {
            return connValue;
        }
        public final int getPermValue() {
            return permValue;
        }
        public final String getNameValue() {
            return nameValue;
        }
    }
    //运营商
    public enum Carrier {
        /**
         * UNKNOWN is declared first but has value 3, so ordinal() and getValue() differ for every
         * carrier.
         */
        UNKNOWN(3),
        CMCC(0),
        CUCC(1),
        CTCC(2);
        private int value = 0;
        private Carrier(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }
    }
    //动作类型
    public enum ClickAction {
        /**
         * AdClick compares these values with the protocol's advertisement type. A value outside 0
         * to 2 leads to no action and no click report.
         */
        Interaction(0),//0无动作
        ShowWebView(1),//1应用内展示
        DownLoadApp(2);//2APP下载
        private int value = 0;
        private ClickAction(int value) {
            this.value = value;
        }
        public final int getValue() {
            return value;
        }
    }

    public class AdSource {
        /**
         * AdContent matches this id as the string "1" against the protocol's description type.
         */
        public static final int GDT = 1;//广点通
        public static final int SSP = 10000;//SSP

    }
}
