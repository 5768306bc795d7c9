/*
 * Pages through an array of drawable resource IDs held as strings, inflating one image page per
 * position and removing it when the pager destroys it. Tapping an image shows a toast with its
 * 1-based number, so position 0 reads "image 1".
 */
package com.norribex.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norribex.R;

public class MyCustomPagerAdapter extends PagerAdapter {
	Context context;
	String[] images;
	LayoutInflater layoutInflater;

	public MyCustomPagerAdapter(Context context, String[] images) {
		this.context = context;
		this.images = images;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return images.length;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself as the page key, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View itemView = layoutInflater.inflate(R.layout.item, container, false);

		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.imageView);
		// Each string must parse as a decimal integer, else NumberFormatException is thrown.
		imageView.setImageResource(Integer.parseInt(images[position]));

		container.addView(itemView);

		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "you clicked image " + (position+1),
						Toast.LENGTH_LONG).show();
			}
		});

		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast requires the root of R.layout.item to be a LinearLayout.
		container.removeView((LinearLayout) object);
	}
}
