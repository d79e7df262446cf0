/*
 * A string-to-string HashMap that also declares Serializable and adds no members of its own; it
 * behaves exactly like the HashMap it extends.
 */
package com.android.lorlaren.commonlib.biz.dtos;

import java.io.Serializable;
import java.util.HashMap;

public class RequestParams extends HashMap<String, String> implements Serializable {

}
