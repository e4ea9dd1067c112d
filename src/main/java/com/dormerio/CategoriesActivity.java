/*
 * An activity that adds nothing to the platform Activity it extends.
 */
package com.dormerio;

import android.app.Activity;

public class CategoriesActivity extends Activity {
}
