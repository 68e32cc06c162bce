/*
 * Empty class: it declares no fields or methods, so its instances carry no data.
 */
package com.garvotec.edumobil.model;

public class HomeworkReplyTeacherResultModel {
}
