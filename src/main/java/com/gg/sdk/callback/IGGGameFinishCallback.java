/*
 * Takes no arguments, so the receiver decides how to close the game.
 */
package com.gg.sdk.callback;

/**
 * Called when the game has to be closed.
 */
public interface IGGGameFinishCallback {
    void onExitGame();
}
