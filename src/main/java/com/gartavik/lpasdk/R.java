package com.gartavik.lpasdk;

public final class R {

    private R() {
    }
}
