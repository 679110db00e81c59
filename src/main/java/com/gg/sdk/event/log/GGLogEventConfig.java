/*
 * Holds event log settings filled in through a builder. The builder writes straight into one
 * config object, so every build call returns that same object, and later setter calls still change
 * it.
 */
package com.gg.sdk.event.log;

import android.content.Context;

import com.gg.sdk.event.log.callback.IGGEventLogCallback;

/**
 * Event log settings, built with {@link Builder}. The base URL must end with "/".
 */
public class GGLogEventConfig {

    /**
     * Package-private, so classes in this package read these fields directly; they have no
     * getters.
     */
    String baseUrl;
    boolean debug;
    /**
     * No builder setter fills it, so it stays null unless assigned from within this package.
     */
    IGGEventLogCallback callback;
    private String gameId;
    private Context context;

    /**
     * Private, so a config can only be made through the Builder.
     */
    private GGLogEventConfig() {
    }

    public String getGameId() {
        return gameId;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {

        private final GGLogEventConfig config = new GGLogEventConfig();

        public Builder setBaseUrl(String baseUrl) {
            config.baseUrl = baseUrl;
            return this;
        }

        public Builder setContext(Context context) {
            config.context = context;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setGameId(String gameId) {
            config.gameId = gameId;
            return this;
        }

        public GGLogEventConfig build() {
            return config;
        }
    }
}
