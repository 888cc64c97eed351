// Stand-in for the Shadow plugin runtime's activity base: here a plugin activity is an ordinary AppCompatActivity.
package com.tencent.shadow.core.runtime;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A real AppCompatActivity here, started by the platform; in Shadow a plugin activity is no
 * platform Activity but runs inside a host container activity.
 */
public class ShadowActivity extends AppCompatActivity {
}
