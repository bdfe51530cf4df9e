package com.dalridex.ebk.channel.android.hananbank;

/** A screen named by a menu's "app:TestScreen" link (SubMenuList loads it from the app's package). */
public class TestScreen extends android.app.Activity {
}
