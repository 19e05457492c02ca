package com.nornezo.kunshan.utils;

import android.content.Context;

import com.nornezo.sdk.models.item.ImageFile;

import java.util.List;

public class Tools {

	/** An eleven-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The first image file of the first kind, in the order given, that the list holds; null when
	 * it holds none of them.
	 */
	public static ImageFile getImageUrl(List<ImageFile> files, String... kinds) {
		for (String kind : kinds) {
			for (ImageFile file : files) {
				if (kind.equals(file.getType())) {
					return file;
				}
			}
		}
		return null;
	}
}
