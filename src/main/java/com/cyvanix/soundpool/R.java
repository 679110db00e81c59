package com.cyvanix.soundpool;

public final class R {

    private R() {
    }
}
