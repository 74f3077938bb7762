/*
 * Parses a semicolon-separated string of type, appurl and weburl segments, turning type into an
 * int and keeping the two URLs as text. Empty input leaves type at 0 and both URLs empty.
 */
package com.telleria.library_yunbu.data;

import android.text.TextUtils;

import com.telleria.library_core.utils.Utils;

public class StartAppDataInfo {
    public StartAppDataInfo(String str){
        if(TextUtils.isEmpty(str))
            return;

        String[] arr = str.split(";");
        for(int i = 0;i < arr.length;i++){
            if(arr[i].startsWith("type"))
                mType = Utils.parseIntOrDefault(getValue(arr[i], "type"), 0);

            if(arr[i].startsWith("appurl"))
                mAppUrl = getValue(arr[i], "appurl");

            if(arr[i].startsWith("weburl"))
                mWebUrl = getValue(arr[i], "weburl");
        }
    }

    private int mType = 0;
    public int getType(){
        return  mType;
    }

    private String mAppUrl = "";
    public String getAppUrl(){
        return mAppUrl;
    }

    private String mWebUrl = "";
    public String getWebUrl(){
        return mWebUrl;
    }

    @Override
    public String toString() {
        return "type={" + mType + "};" +
                "appurl={" + mAppUrl + "};" +
                "weburl={" + mWebUrl + "}";
    }

    /**
     * For weburl={x} the value starts at 0 plus 8 and ends at the last brace, index 9, giving x.
     */
    private String getValue(String inStr, String key){
        int bindex = inStr.indexOf(key + "={");
        int lindex = (key + "={").length();
        int eindex = inStr.lastIndexOf("}");

        return inStr.substring(bindex + lindex,eindex);
    }
}
