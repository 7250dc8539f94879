package com.lenovo.lsf.lenovoid.ui;

import android.app.Activity;

/**
 * Base of the ID screens (QR scan and web-login confirm): a plain Activity; each screen sets its
 * own window features and content.
 */
public class BaseActivity extends Activity {
}
