/*
 * Fills goods_info_item rows from a list of Reward objects, showing the redeem code, shop address,
 * phone, detail, instruction, shop name and event name. The type string given at construction
 * decides for every row whether the redeem-code block shows, and only "0" shows it. Tapping the
 * phone row logs a tracker event and opens a CustomDialog whose call button dials the number.
 * Tapping the address row logs an event and starts LocationRouteActivity with the reward's
 * coordinates, shop name and address. Data arrives through setDataList, and the width passed in
 * sizes the call dialog.
 */
package com.pririvex.wetime.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Tracker;
import com.pririvex.wetime.R;
import com.pririvex.wetime.activity.CustomDialog;
import com.pririvex.wetime.activity.LocationRouteActivity;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.model.Reward;
import com.pririvex.wetime.utils.Constants;

import java.util.ArrayList;

public class GoodsInfoAdapter extends BaseAdapter {
	private LayoutInflater integrationExchangeItemLayout = null;
	private ArrayList<Reward>  rdList = new ArrayList<Reward>();
    String type;
    /**
     * This width is used only to size the call dialog in prePageDialog.
     */
    private int width;
    private Tracker tracker;
	public Context context;
	/**
	 * These icon views are not held in the ViewHolder. They are re-read from the current row on
	 * every getView, so they always refer to the row being bound.
	 */
	private ImageView goodsAddressIV;
	private ImageView goodsNumberIV;
	public GoodsInfoAdapter(Context context ,String type,int width,Tracker tracker) {
		this.integrationExchangeItemLayout = LayoutInflater.from(context);
        this.type = type;
        this.context = context;
        this.width =width;
        this.tracker=tracker;
	}

	@Override
	public int getCount() {		
		return rdList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The holder lookups and the typeface setup run once per inflated row; recycled rows get
		// them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = integrationExchangeItemLayout.inflate(R.layout.goods_info_item, null);

			holder.content = (TextView) convertView.findViewById(R.id.tv_goods_info_item_shop_name);
			holder.codeRl=(RelativeLayout) convertView.findViewById(R.id.rl_goods_info_item_top);
			holder.codeTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_top);
			holder.codeShowTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_top_code_show);
			holder.shopIconTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_shop_icon);
			holder.addressRl=(RelativeLayout)convertView.findViewById(R.id.rl_goods_info_item_address); 
			holder.addressTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_address);	
			holder.phoneRl=(RelativeLayout) convertView.findViewById(R.id.rl_goods_info_item_phone);
			holder.phoneTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_phone);
			holder.goodsIconTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_goods_icon);
			holder.goodsInfoTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_goods_info);
			holder.ruleIconTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_use_icon);
			holder.ruleTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_use_rule);
			holder.shopNameTv=(TextView) convertView.findViewById(R.id.tv_goods_info_item_shop_name);
			holder.goodsNameTv=(TextView)convertView.findViewById(R.id.tv_goods_info_item_goods_name);
			WeMentApplication app = (WeMentApplication)context.getApplicationContext();
			Typeface tf = app.typefaceAll;
			holder.content.setTypeface(tf);
			holder.codeTv.setTypeface(tf);
			holder.codeShowTv.setTypeface(tf);
			holder.shopNameTv.setTypeface(tf);
			holder.goodsNameTv.setTypeface(tf);
			holder.shopIconTv.setTypeface(tf);
			holder.addressTv.setTypeface(tf);
			holder.phoneTv.setTypeface(tf);
			holder.goodsIconTv.setTypeface(tf);
			holder.goodsInfoTv.setTypeface(tf);
			holder.ruleIconTv.setTypeface(tf);
			holder.ruleTv.setTypeface(tf);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The visibility is set on every bind, in both branches, because a recycled row keeps the
		// visibility it had before; type comes from the constructor, so every row gets the same
		// result.
		if(type.equals("0")){
			holder.codeRl.setVisibility(View.VISIBLE);
		}else{
			holder.codeRl.setVisibility(View.GONE);
		}
		goodsAddressIV = (ImageView) convertView.findViewById(R.id.tv_goods_detail_icon);
    	goodsNumberIV = (ImageView) convertView.findViewById(R.id.iv_goods_phone_icon);
    	holder.codeTv.setText("兑换码："+rdList.get(position).redeemcode);
    	holder.addressTv.setText("地址："+rdList.get(position).eventshopaddress);
    	holder.phoneTv.setText("电话："+ rdList.get(position).eventshopphone);
    	// A longitude below 0.1 disables the address row and hides its icon. For example, 0.0
    	// turns both off, while 116.4 turns the row back on and shows the icon.
    	if(rdList.get(position).getEventlongitude()<0.1){
    		holder.addressRl.setEnabled(false);
    		goodsAddressIV.setVisibility(View.GONE);
    	}else{
    		holder.addressRl.setEnabled(true);
    		goodsAddressIV.setVisibility(View.VISIBLE);
    	}
    	// Only an empty phone string hides the dial icon; the phone row stays clickable either
    	// way.
    	if("".equals(rdList.get(position).getEventshopphone())){
    		goodsNumberIV.setVisibility(View.GONE);
    	}else{
    		goodsNumberIV.setVisibility(View.VISIBLE);
    	}
		// Listeners are set again on every bind so that the final position they capture matches
		// the row now shown; otherwise a recycled row would act on the reward it showed before.
		holder.phoneRl.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				// Sends an analytics event whose category, action and label all end with the
				// reward id, then passes the shop phone to the confirmation dialog.
				tracker.sendEvent(Constants.PATH+"/index1/enjoyfree/luckybag/giftbag/content/dial/"+rdList.get(position).getRewardid(), "index1_enjoyfree_luckybag_giftbag_content_dial_"+rdList.get(position).getRewardid(), "index1_enjoyfree_luckybag_giftbag_content_dial_"+rdList.get(position).getRewardid(), null);
				String number = rdList.get(position).eventshopphone;
            	prePageDialog(number);   
			}			 
        });   
		
		holder.addressRl.setOnClickListener(new View.OnClickListener()  {
		@Override
		public void onClick(View v) {
			tracker.sendEvent(Constants.PATH+"/index1/enjoyfree/luckybag/giftbag/content/address/"+rdList.get(position).getRewardid(), "index1_enjoyfree_luckybag_giftbag_content_address_"+rdList.get(position).getRewardid(), "index1_enjoyfree_luckybag_giftbag_content_address_"+rdList.get(position).getRewardid(), null);
			
			// The coordinates, shop name and address go to LocationRouteActivity as extras under
			// the keys longitude, latitude, shopname and address, and the activity is started from
			// the adapter's context.
			Intent intent1 = new Intent(context, LocationRouteActivity.class);
			intent1.putExtra("longitude", rdList.get(position).getEventlongitude());
			intent1.putExtra("latitude", rdList.get(position).getEventlatitude());
			intent1.putExtra("shopname", rdList.get(position).getEventshopname());
			intent1.putExtra("address", rdList.get(position).getEventshopaddress());
			context.startActivity(intent1);
		}
        });
		
		holder.goodsInfoTv.setText(rdList.get(position).detail);
		holder.ruleTv.setText(rdList.get(position).instruction);
		holder.shopNameTv.setText(rdList.get(position).eventshopname);  
		holder.goodsNameTv.setText(rdList.get(position).eventname);  
		return convertView; 
	}
	  
	public void setDataList(ArrayList<Reward> rdList) {
		this.rdList= rdList;
	}
	
	/**
	 * Builds a confirmation dialog with the number as its message. Cancel dismisses it; call
	 * starts ACTION_CALL with a tel: URI and then dismisses, and with a null number the call
	 * button does nothing.
	 */
	private void  prePageDialog( final String phoneNum){
    	 CustomDialog.Builder customBuilder = new CustomDialog.Builder(context );
         customBuilder.setTitle("提示").setMessage(phoneNum).setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.dismiss();
        			}
        		})
            .setPositiveButton("呼叫",  new android.content.DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) { 
              	if(phoneNum!=null){
             	 // ACTION_CALL dials directly, without the dialer asking first, and on Android it
             	 // needs the CALL_PHONE permission.
             	 Intent phoneIntent = new Intent(Intent.ACTION_CALL, 
                           Uri.parse("tel:" + phoneNum));     
                 		 context.startActivity(phoneIntent);     
                 		 dialog.dismiss();
              	 }
               } 
             });
	         Dialog dialog = customBuilder.create(); 
	         dialog.show();  		
	         Window dialogWindow = dialog.getWindow();
	         WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	         // Left gravity makes lp.x an offset from the left edge. With x at 15 and a width of
	         // width-30, the dialog keeps a margin of 15 on each side: a width of 720 gives a
	         // dialog 690 wide, spanning 15 to 705.
	         dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	         lp.x = 15; // 新位置X坐标
	         lp.width = width-30;  
	         dialogWindow.setAttributes(lp);
    	
    }
	 
	/**
	 * Holds one row's views. content and shopNameTv are found from the same id, so both point at
	 * one TextView and both get the same typeface and text.
	 */
	public class ViewHolder {
		private RelativeLayout codeRl = null;
		private TextView content = null;
		private TextView codeTv = null;
		private TextView codeShowTv = null;
		private TextView shopIconTv=null;
	    private RelativeLayout addressRl = null; 
	    private TextView addressTv = null;
	    private RelativeLayout phoneRl = null; 
	    private TextView phoneTv = null;
	    private TextView goodsIconTv = null;
	    private TextView goodsInfoTv = null;
	    private TextView ruleIconTv = null;
	    private TextView ruleTv = null;
	    private TextView shopNameTv = null;
	    private TextView goodsNameTv = null;
		
	}
}
