// Stand-in for the outside library's base activity: a support-v4 FragmentActivity, so screens can host fragments.
package com.chaoxing.core;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
