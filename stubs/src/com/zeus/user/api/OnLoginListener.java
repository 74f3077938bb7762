// Stand-in for the zeus user SDK's OnLoginListener.
package com.zeus.user.api;

import com.zeus.user.api.entity.UserInfo;

/**
 * Result of ZeusPlatform.login.
 */
public interface OnLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
