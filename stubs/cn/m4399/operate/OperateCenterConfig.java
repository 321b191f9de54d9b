// Stand-in for the 4399 operate SDK's config. The stand-in draws no floating logo, so the logo settings are not kept.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
    private int orientation;
    private String gameKey;

    public String getGameKey() {
        return gameKey;
    }

    @Override
    public String toString() {
        return "orientation=" + orientation + " gameKey=" + gameKey;
    }

    public enum PopLogoStyle {
        POPLOGOSTYLE_FOUR
    }

    public enum PopWinPosition {
        POS_LEFT
    }

    public static class Builder {
        private final OperateCenterConfig config = new OperateCenterConfig();

        public Builder(Context context) {
        }

        public Builder setDebugEnabled(boolean enabled) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            config.orientation = orientation;
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle style) {
            return this;
        }

        public Builder setPopWinPosition(PopWinPosition position) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setGameKey(String gameKey) {
            config.gameKey = gameKey;
            return this;
        }

        public Builder compatNotch(boolean compat) {
            return this;
        }

        public OperateCenterConfig build() {
            return config;
        }
    }
}
