/*
 * Pages through a list of Info items as MyFragment pages, building each page from its Info, the
 * shared ImageFetcher, the page height, its position and the context. setHeight and
 * setImageFetcher should run before pages are created, since getItem reads those fields only at
 * creation. setInvisible and setVisible hide or show the promotion button inside the view that
 * MyFragment keeps under a position in its static testView.
 */
package com.pririvex.wetime.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.View;

import com.pririvex.wetime.R;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Info;
import com.pririvex.wetime.viewpager.MyFragment;

import java.util.LinkedList;

public class ProductFragmentAdapter extends FragmentStatePagerAdapter {

	/**
	 * Empty until setData, so the pager shows no pages; setData swaps in the caller's list.
	 */
	private LinkedList<Info> list=new LinkedList<Info>();
    private Context mContext;
    private  ImageFetcher mImageFetcher;
    private int height;

 public ProductFragmentAdapter(Context context,FragmentManager fm) {
     super(fm);
     mContext=context;
 }
 
 public void setHeight(int height) {
	this.height = height;
}

public void setImageFetcher(ImageFetcher mImageFetcher) {
	this.mImageFetcher = mImageFetcher;
}


@Override  
 public MyFragment getItem(int position) {  
     MyFragment myFragment = new MyFragment(list.get(position),mImageFetcher,height,position,mContext);
     return myFragment;  
 }  
  
 @Override  
 public int getCount() {  
     return list.size();  
 }  
 
 public void setData(LinkedList<Info> list){
	 
	 this.list=list;
 }
 
 /**
  * Touches the button only when testView holds a view for this position; otherwise nothing
  * changes.
  */
 public void setInvisible(int position){
	 Log.e("TAG", "position-->:"+position);
	 getItem(position);
	 if(MyFragment.testView.get(position)!=null){
		 getItem(position); MyFragment.testView.get(position).findViewById(R.id.btn_product_item_promotion).setVisibility(View.GONE);
	 };
	 
 }
public void setVisible(int position){
	getItem(position);
	 if(MyFragment.testView.get(position)!=null){
		 getItem(position); MyFragment.testView.get(position).findViewById(R.id.btn_product_item_promotion).setVisibility(View.VISIBLE);
	 };
	 
}
 
}
