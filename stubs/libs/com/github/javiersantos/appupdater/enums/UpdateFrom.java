package com.github.javiersantos.appupdater.enums;

// Stands in for UpdateFrom of com.github.javiersantos.appupdater, which no registry serves.

public enum UpdateFrom {
    GOOGLE_PLAY
}
