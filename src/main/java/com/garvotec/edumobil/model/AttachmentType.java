/*
 * Enum of attachment kinds, where NONE means no attachment.
 */
package com.garvotec.edumobil.model;

public enum AttachmentType {

    NONE,
    IMAGE,
    VIDEO,
    DOCUMENT
}
