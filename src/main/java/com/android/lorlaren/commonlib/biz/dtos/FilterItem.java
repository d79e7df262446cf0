/*
 * Declares a type with no fields or methods, so instances carry no data.
 */
package com.android.lorlaren.commonlib.biz.dtos;

public class FilterItem {
}
