/*
 * An activity subclass of BaseActivity with no members of its own.
 */
package com.tormelin.cashplan;

import com.tormelin.BaseActivity;

public class ConcernWeixinActivity extends BaseActivity {

}
