package com.github.javiersantos.appupdater.enums;

// Stands in for AppUpdaterError of com.github.javiersantos.appupdater, which no registry serves.

public enum AppUpdaterError {
    NETWORK_NOT_AVAILABLE
}
