/*
 * Parses a semicolon-separated string of key={value} segments into an id, a URL and an MD5 sum,
 * and toString writes them back in the same form.
 */
package com.telleria.library_yunbu.data;

import android.text.TextUtils;

public class DownloadDataInfo {

    public DownloadDataInfo(String str){
        if(TextUtils.isEmpty(str))
            return;

        // A key seen twice keeps its last value, since later segments overwrite earlier ones;
        // unknown segments are ignored and absent keys leave the field empty.
        String[] arr = str.split(";");
        for(int i = 0;i < arr.length;i++){
            if(arr[i].startsWith("id"))
                ID = getValue(arr[i], "id");

            if(arr[i].startsWith("url"))
                Url = getValue(arr[i], "url");

            if(arr[i].startsWith("md5sum"))
                Md5Sum = getValue(arr[i], "md5sum");
        }
    }

    private String ID = "";
    public String getID(){
        return ID;
    }

    private String Url = "";
    public String getUrl(){
        return Url;
    }

    private String Md5Sum = "";
    public String getMd5Sum(){
        return  Md5Sum;
    }

    @Override
    public String toString() {
        return "id={" + ID + "};url={" + Url + "};md5sum={" + Md5Sum + "}";
    }

    /**
     * Takes text between key={ and the last closing brace: for md5sum={ab12}, the start is 0 plus
     * 8 and the end is 12, giving ab12.
     */
    private String getValue(String inStr, String key){
        int bindex = inStr.indexOf(key + "={");
        int lindex = (key + "={").length();
        int eindex = inStr.lastIndexOf("}");

        return inStr.substring(bindex + lindex,eindex);
    }
}
