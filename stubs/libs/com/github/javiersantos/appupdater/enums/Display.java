package com.github.javiersantos.appupdater.enums;

// Stands in for Display of com.github.javiersantos.appupdater, which no registry serves.

public enum Display {
    DIALOG
}
