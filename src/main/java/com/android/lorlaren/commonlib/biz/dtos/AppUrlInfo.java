package com.android.lorlaren.commonlib.biz.dtos;

/**
 * Title and address of a page, as sent by the server (JSON keys title and url, inherited from
 * RegInfo). AppInfoSPUtil.getRegInfo returns one where a RegInfo is expected.
 */
public class AppUrlInfo extends RegInfo {
}
