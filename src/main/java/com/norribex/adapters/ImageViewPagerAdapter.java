/*
 * Serves a pager with two fixed fragment pages, ImageOneFragment at position 0 and
 * ImageTwoFragment at position 1, with the page count read from a static field.
 */
package com.norribex.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.norribex.modules.magazine.ImageOneFragment;
import com.norribex.modules.magazine.ImageTwoFragment;

public class ImageViewPagerAdapter extends FragmentPagerAdapter {
	public static int totalPage=2;
	private Context _context;

	public ImageViewPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this._context = context;
		
	}

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 and 1 match no case and return this empty Fragment.
		Fragment fr=new Fragment();

		switch(position){
		case 0:
			fr= new ImageOneFragment();
		    break;
	
		case 1:
			fr= new ImageTwoFragment();
		    break;
		
	      }
		     
		return fr;
  }
	
	
	@Override
	public int getCount() {
		return totalPage;
	}


	
	

}
