// Stand-in for the 4399 operate SDK's anti-addiction settings, with values of the stand-in's own.
package cn.m4399.operate;

public class AntiConfig {
    public int defaultInterval = 60;
    public boolean signRequired = true;
    public String signKey = "bx-standin-anti-key";
    public int maxRetryCount = 3;
    public boolean retryDialogEnabled = true;
    public String retryMessage = "网络异常，请重试";
    public int retryDialogStyle;
    public RetryDialog.Button[] retryButtons = {
            new RetryDialog.Button("重试", "retry"), new RetryDialog.Button("退出游戏", "kill_process")};

    public static class RetryDialog {
        public static class Button {
            public final String text;
            public final String action;

            public Button(String text, String action) {
                this.text = text;
                this.action = action;
            }
        }
    }
}
