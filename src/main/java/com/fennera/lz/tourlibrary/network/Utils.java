/*
 * Shows a short Toast with the given text.
 */
package com.fennera.lz.tourlibrary.network;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	public static void shortToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
