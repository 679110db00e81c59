/*
 * Carries three switches for SDK setup: a test-account flag, a keep-guest flag and a debug flag.
 * The constructor is private, so outside code gets an instance only from Builder.build(). Public
 * setters still let a built config be changed afterwards.
 */
package com.gg.sdk;

public class GGGameConfig {
    private boolean testAccount;
    private boolean keepGuest;
    private boolean debug;

    private GGGameConfig(boolean keepGuest) {
        this.keepGuest = keepGuest;
    }

    public boolean isTestAccount() {
        return testAccount;
    }

    public void setTestAccount(boolean testAccount) {
        this.testAccount = testAccount;
    }

    public boolean isKeepGuest() {
        return keepGuest;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setKeepGuest(boolean keepGuest) {
        this.keepGuest = keepGuest;
    }


    public static class Builder {
        private boolean testAccount;
        /**
         * Defaults to true, so a config keeps guests unless setKeepGuest(false) is called.
         * testAccount and debug default to false.
         */
        private boolean keepGuest = true;
        private boolean debug;


        public Builder setKeepGuest(boolean keepGuest) {
            this.keepGuest = keepGuest;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setTestAccount(boolean testAccount) {
            this.testAccount = testAccount;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so later builder changes
         * don't alter configs already built.
         */
        public GGGameConfig build() {
            GGGameConfig config = new GGGameConfig(keepGuest);
            config.setDebug(debug);
            config.setTestAccount(testAccount);
            return config;
        }
    }
}
