// Stand-in for Geetest OneLogin (com.geetest.onelogin): the login screen's look. The stand-in
// screen uses the title text, the login button text and whether the privacy box starts ticked
// (unticked unless set); the other settings (sizes, offsets, colours, images) are taken and not
// drawn.
package com.geetest.onelogin.config;

public class OneLoginThemeConfig {
    private final String navText;
    private final String logBtnText;
    private final boolean privacyChecked;

    private OneLoginThemeConfig(Builder builder) {
        navText = builder.navText;
        logBtnText = builder.logBtnText;
        privacyChecked = builder.privacyChecked;
    }

    public String getNavText() {
        return navText;
    }

    public String getLogBtnText() {
        return logBtnText;
    }

    public boolean isPrivacyChecked() {
        return privacyChecked;
    }

    public static class Builder {
        private String navText = "一键登录";
        private String logBtnText = "一键登录";
        private boolean privacyChecked;

        /**
         * Ignored: the screen always opens as a full-screen activity, where the Geetest SDK shows
         * it as a dialog when isDialog is true.
         */
        public Builder setDialogTheme(boolean isDialog, int width, int height, int x, int y, boolean isBottom, boolean isWebViewDialog) {
            return this;
        }

        public Builder setAuthBGImgPath(String imageName) {
            return this;
        }

        public Builder setStatusBar(int color, int navigationBarColor, boolean isLightColor) {
            return this;
        }

        public Builder setAuthNavLayout(int color, int height, boolean isShown, boolean isHidden) {
            return this;
        }

        /**
         * Only a non-empty text is kept; isHidden is ignored, so the title always shows, where the
         * Geetest SDK hides it.
         */
        public Builder setAuthNavTextView(String text, int color, int size, boolean isHidden, String webTitle, int webColor, int webSize) {
            if (text != null && !text.isEmpty()) {
                navText = text;
            }
            return this;
        }

        public Builder setAuthNavReturnImgView(String imageName, int width, int height, boolean isHidden, int offsetX) {
            return this;
        }

        public Builder setLogoImgView(String imageName, int width, int height, boolean isHidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setSwitchView(String text, int color, int size, boolean isHidden, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnLayout(String imageName, String uncheckedImageName, int width, int height, int offsetY, int offsetBottomY, int offsetX) {
            return this;
        }

        public Builder setLogBtnTextView(String text, int color, int size) {
            if (text != null && !text.isEmpty()) {
                logBtnText = text;
            }
            return this;
        }

        public Builder setLogBtnLoadingView(String imageName, int width, int height, int offsetRight) {
            return this;
        }

        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean isTextCenter) {
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedImageName, String checkedImageName, boolean isChecked, int width, int height) {
            privacyChecked = isChecked;
            return this;
        }

        public Builder setPrivacyCheckBox(String uncheckedImageName, String checkedImageName, boolean isChecked, int width, int height, int offsetY, int offsetX) {
            privacyChecked = isChecked;
            return this;
        }

        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) {
            return this;
        }

        public Builder setPrivacyTextView(String textBefore, String textAnd, String textComma, String textAfter) {
            return this;
        }

        public Builder setPrivacyClauseText(String clauseName, String clauseUrl, String clauseNameTwo, String clauseUrlTwo, String clauseNameThree, String clauseUrlThree) {
            return this;
        }

        public OneLoginThemeConfig build() {
            return new OneLoginThemeConfig(this);
        }
    }
}
