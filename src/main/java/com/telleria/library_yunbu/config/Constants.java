/*
 * Defines string tags for ads, all plain constants with no logic. The first group names the
 * feature an ad request comes from. The second group holds result labels and native ad slot names,
 * so any incoming tag must match one of these strings exactly to be recognised.
 */
package com.telleria.library_yunbu.config;

public class Constants {

    //广告来源
    public static final String AD_MAIN = "main";
    /**
     * Tags are case-sensitive camel case, such as noviceReward, so a tag sent in another case will
     * not match.
     */
    public static final String AD_NOVICE = "noviceReward";
    public static final String AD_TASK = "taskReward";
    public static final String AD_ONLINEREWARD = "onlineReward";
    public static final String AD_GRADE = "gradeReward";
    public static final String AD_CHALLENGE = "challenge";
    public static final String AD_REVIVE = "revive";
    public static final String AD_SIGNIN = "signinReward";
    public static final String AD_LUCKYDRAW = "luckydrawReward";
    public static final String AD_DRUM = "drumReward";
    public static final String AD_BOX = "boxReward";
    public static final String AD_ENDREWARD = "endReward";

    public static final String AD_MANUALREWARD = "manualReward";

    public static final String AD_SONGONLINE = "songonlineReward";

    public static final String AD_DIAMONDREWARD = "diamondReward";

    /**
     * shop and shopBanner are separate tags, so a handler keyed on one does not catch the other.
     */
    public static final String AD_SHOP = "shop";
    public static final String AD_SHOPBANNER = "shopBanner";

    public static final String AD_SONGLIFE = "songlifeReward";
    public static final String AD_SONGROLE = "songroleReward";
    public static final String AD_SONGDOUBLE = "songdoubleReward";
    public static final String AD_SONGRED = "songredReward";
    public static final String AD_SONGCASHTASK = "songcashtaskReward";
    public static final String AD_SONGDAYTASK = "songdaytaskReward";

    public static final String AD_SONGWRONG = "songwrongReward";

    //广告位置
    public static final String AD_NORMAL = "normal";
    /**
     * Compare incoming strings with equals, since a string built at run time is not the same
     * object as these literals even when its text matches.
     */
    public static final String AD_NOACTION = "noaction";
    public static final String AD_SUCCESS = "success";
    public static final String AD_FAILED = "failed";

    /**
     * Every slot name in this group ends in Native, which keeps it apart from the Reward-suffixed
     * source tags above.
     */
    public static final String AD_ONLINENATIVE = "onlineNative";
    public static final String AD_CASHOUTNATIVE = "cashOutNative";
    public static final String AD_EXCHANGENATIVE = "exchangeNative";
    public static final String AD_RANKNATIVE = "rankNative";
    public static final String AD_ENDNATIVE = "endNative";
}
