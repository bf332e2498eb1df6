package com.evbetor.app.ui.accountcenter.userinfo;

import com.yalantis.ucrop.UCropActivity;

/**
 * The app's own crop screen for the avatar: UserInfoFragment points uCrop's intent at it, and it
 * crops with uCrop's screen as it is.
 */
public class ImageUCopActivity extends UCropActivity {
}
