/*
 * Parses a user record of unionid, nickname, sex and headimgurl segments into fields, with sex
 * turned into an int. Unlike the other parsers it splits only where a closing brace precedes the
 * semicolon, so free text keeps its own semicolons.
 */
package com.telleria.library_yunbu.data;

import android.text.TextUtils;

import com.telleria.library_core.utils.Utils;

public class UserDataInfo {

    public UserDataInfo(String str){
        if(TextUtils.isEmpty(str))
            return;

        // Segments end at "};", so a ";" inside a value, as in a free-text nickname, stays in it.
        String[] arr = str.split("(?<=\\});");
        // Because the lookbehind is zero-width, each segment keeps its closing brace:
        // nickname={a;b};sex={1} splits into nickname={a;b} and sex={1}.
        for(int i = 0;i < arr.length;i++){
            if(arr[i].startsWith("unionid"))
                UnionID = getValue(arr[i], "unionid");

            if(arr[i].startsWith("nickname"))
                Nickname = getValue(arr[i], "nickname");

            if(arr[i].startsWith("sex"))
                Sex = Utils.parseIntOrDefault(getValue(arr[i], "sex"), 0);

            if(arr[i].startsWith("headimgurl"))
                HeadimgURL = getValue(arr[i], "headimgurl");
        }
    }

    private String UnionID = "";
    public String getUnionID(){
        return UnionID;
    }

    private String Nickname = "";
    public String getNickname(){
        return Nickname;
    }

    private int Sex = 0;
    public int getSex(){
        return Sex;
    }

    private String HeadimgURL = "";
    public String getHeadimgURL(){
        return HeadimgURL;
    }

    @Override
    public String toString() {
        return "unionid={" + UnionID + "};nickname={" + Nickname +
                "};sex={" + Sex + "};headimgurl={" + HeadimgURL + "}";
    }

    /**
     * Ending at the last brace keeps inner braces, so nickname={a}b} yields a}b.
     */
    private String getValue(String inStr,String key){
        int bindex = inStr.indexOf(key + "={");
        int lindex = (key + "={").length();
        int eindex = inStr.lastIndexOf("}");

        return inStr.substring(bindex + lindex,eindex);
    }
}
