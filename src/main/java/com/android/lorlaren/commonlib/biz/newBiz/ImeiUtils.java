/*
 * Builds a device identifier from the IMEI and ANDROID_ID held in RunTimeConstant, completing a
 * 14-digit IMEI with a Luhn check digit and putting runs of zeros in place of missing values.
 */
package com.android.lorlaren.commonlib.biz.newBiz;

import android.text.TextUtils;

import com.android.lorlaren.commonlib.util.RunTimeConstant;

public class ImeiUtils {

    /**
     * 使用imei运算出第15位校验码
     *
     * @param imei 前14位imei号码
     */
    private static String getImeiBy14(String imei) {
        char[] nums = imei.toCharArray();
        for(int i=0;i<nums.length;i++){
            // Any non-digit skips the checksum: the input is upper-cased and "0" appended.
            if(nums[i]>'9'||nums[i]<'0'){
                return imei.toUpperCase() + "0";
            }
        }
        int sum = 0;
        // Each pass reads two chars, so the input must have even length; only 14 is passed in.
        // Example "12345678901234": pair sums 5, 11, 8, 14, 9, 5, 11 give 63, so the digit is 10 −
        // 3 = 7.
        for (int i = 0; i < nums.length; i++) {
            int tmp = Integer.parseInt(String.valueOf(nums[i++]));//偶数位乘以1，并且累加奇数位乘以2之后得十位数+个位数
            tmp += Integer.parseInt(String.valueOf(nums[i]))*2 >= 10 ?
                    Integer.parseInt(String.valueOf(nums[i]))*2 - 9 : Integer.parseInt(String.valueOf(nums[i]))*2;
            sum = sum + tmp;
        }
        int lastNum = sum%10 == 0 ? 0 : 10 - sum%10;
        return imei + lastNum;
    }

    /**
     * imei和系统ANDROID_ID联合
     */
    public static String getImeiAndSystem() {
        String DEVICE_IMEI = RunTimeConstant.DEVICE_IMEI;
        String DEVICE_ANDROIDID = RunTimeConstant.DEVICE_ANDROIDID;
        try {
            // A null IMEI makes length() throw; the empty catch swallows it and the isEmpty check
            // below substitutes 15 zeros. IMEIs longer than 14 pass through unchanged.
            if (DEVICE_IMEI.length() < 14) {
                DEVICE_IMEI = "000000000000000";//小于14位直接设为全0
            } else if (DEVICE_IMEI.length() == 14) {
                DEVICE_IMEI = getImeiBy14(DEVICE_IMEI);
            }
        } catch (Exception e) {
        }
        String result = TextUtils.isEmpty(DEVICE_IMEI) ? "000000000000000" : DEVICE_IMEI;
        result += "#";//imei和androidid之间
        result += TextUtils.isEmpty(DEVICE_ANDROIDID) ? "0000000000000000" : DEVICE_ANDROIDID;//取不到androidid时用全0
        return result;
    }

}
