package com.nornezo.kunshan.components;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.kunshan.R;
import com.nornezo.kunshan.utils.Tools;
import com.nornezo.kunshan.utils.Util;
import com.nornezo.sdk.models.item.Content;
import com.nornezo.sdk.models.item.ImageFile;

/**
 * A content of the column details as a tall poster and its name.
 */
public class VerticalItemView extends LinearLayout {

	public VerticalItemView(Context context, Content content) {
		this(context, content, R.layout.item_assert_v, "1", "2", "3");
	}

	/** Shows the content in layout with the first picture of the kinds, in their order. */
	protected VerticalItemView(Context context, Content content, int layout, String... kinds) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(layout, this);
		((TextView) findViewById(R.id.item_name)).setText(Util.getContent(content.getName()));
		if (content.getImage_files() != null) {
			ImageFile imageFile = Tools.getImageUrl(content.getImage_files(), kinds);
			if (imageFile != null) {
				((SimpleDraweeView) findViewById(R.id.item_pic)).setImageURI(Uri.parse(imageFile.getUrl()));
			}
		}
	}
}
