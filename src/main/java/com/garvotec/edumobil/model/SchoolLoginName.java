/*
 * Enum that declares no constants; the lone semicolon ends an empty constant list.
 */
package com.garvotec.edumobil.model;

public enum SchoolLoginName  {
    ;
}
