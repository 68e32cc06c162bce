/*
 * Lists error codes; INTERNAL_ERROR is the only constant.
 */
package com.garvotec.edumobil.utils;

public enum ErrorCodes {
    INTERNAL_ERROR
}
