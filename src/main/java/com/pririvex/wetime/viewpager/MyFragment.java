/*
 * Shows one product card as a swipeable page: it fills text fields and a photo from an Info, lets
 * the user open a route to the shop or call it, and snaps its scroll view after a swipe. The card,
 * image fetcher, top height and position arrive through the five-argument constructor and are also
 * copied into the arguments, so onCreate can rebuild them when the page is made again with the
 * empty constructor. onCreateView measures the screen before setUpViews binds and sizes the views,
 * and only then does initialData fill them. Each inflated page view is also stored in a shared
 * static map under its position.
 */
package com.pririvex.wetime.viewpager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pririvex.wetime.R;
import com.pririvex.wetime.activity.CustomDialog;
import com.pririvex.wetime.activity.LocationRouteActivity;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.Info;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Shared by every instance and keyed by page position; inflating a page again at the same
	 * position replaces the earlier view.
	 */
	public static HashMap<Integer, View> testView = new HashMap<Integer, View>();
	/**
	 * Height in pixels given to the photo: the screen height minus height. It is set in
	 * onCreateView before setUpViews reads it.
	 */
	private int ivheight;
	private TextView mGoodsTv;
	private TextView mShopTv;
	private TextView mInfoTv;
	private TextView mAddressTv;
	private TextView mPhoneTv;
	private TextView mPriceTv;
	private ImageView map_adddress;
	private ImageView shope_number_IV;
	RelativeLayout mPhoneRl;
	private Info mInfo;
	private int width; // 屏幕宽度
	private int height; // 顶部高度

	private Button promotionBtn;

	private LinearLayout shopLl;
	private ImageFetcher mImageFetcher;

	private int mPosition;

	private Context mContext;
	private RelativeLayout shopAddressRl;
	/**
	 * Hides the shop panel when it receives a message whose what is 1; any other message is
	 * ignored.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				shopLl.setVisibility(View.INVISIBLE);
			}
		}
	};
	private ScrollView productSv;

	/**
	 * The system makes a page again through this constructor (after a rotation or a restore of the
	 * process): onCreate then reads the card, its height and position from the arguments that the
	 * five-argument constructor keeps, and makes its own image fetcher.
	 */
	public MyFragment() {

	}

	/**
	 * Keeps the values in fields for immediate use and also writes them into the arguments. The
	 * fetcher and context are not written, so a re-created page builds its own fetcher.
	 */
	public MyFragment(Info info, ImageFetcher imageFetcher,
			int height, int position, Context mContext) {
		mInfo = info;
		mImageFetcher = imageFetcher;
		this.height = height;
		this.mPosition = position;
		this.mContext = mContext;
		Bundle arguments = new Bundle();
		arguments.putSerializable("info", info);
		arguments.putInt("height", height);
		arguments.putInt("position", position);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null card means the page came from the empty constructor, so the fields are read back
		// from the arguments and a fetcher is set up whose memory cache gets a quarter of the
		// allowed share.
		if (mInfo == null) {
			mInfo = (Info) getArguments().getSerializable("info");
			height = getArguments().getInt("height");
			mPosition = getArguments().getInt("position");
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");
			cacheParams.setMemCacheSizePercent(0.25f);
			mImageFetcher = new ImageFetcher(getActivity(), 0);
			mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Example: on a 1920-pixel-tall screen with height 150, the photo gets 1770 pixels.
		ivheight = dm.heightPixels - height;

		View view = inflater.inflate(R.layout.activity_product_item, null);
		// Order matters here: setUpViews sizes the photo from width and ivheight, and initialData
		// writes into the views that setUpViews bound.
		setUpViews(view);
		testView.put(mPosition, view);
		initialData(width, ivheight);
		return view;
	}

	private void initialData(int width, int height) {
		mGoodsTv.setText(mInfo.getCardName());
		mShopTv.setText(mInfo.getShopName());
		mInfoTv.setText(mInfo.getRecommend());
		mAddressTv.setText(mInfo.getAddress());
		mPhoneTv.setText(mInfo.getTel());
		// Thousands separators are stripped before display, so "1,299" is shown as "1299" after
		// the escaped prefix character.
		String price = mInfo.getPrice().replace(",", "");
		mPriceTv.setText("\uffe5" + price);
		// The fetcher loads the photo asynchronously into the image view, asking for the full
		// screen width and ivheight.
		mImageFetcher.loadImage(mInfo.getPhoto(), mInfoIv, width, height);
	}

	private ImageView mInfoIv;

	private void setUpViews(View view) {
		ImageView addressAreaIv = (ImageView) view
				.findViewById(R.id.iv_product_item_address_area);
		addressAreaIv.setOnClickListener(this);
		ImageView phoneAreaIv = (ImageView) view
				.findViewById(R.id.iv_product_item_phone_area);
		phoneAreaIv.setOnClickListener(this);

		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.ll_product_item_commdity);
		mPhoneRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_item_shop_name);

		shopLl = (LinearLayout) view.findViewById(R.id.rl_product_item_shop);

		mInfoIv = (ImageView) view.findViewById(R.id.iv_product_item);
		// The photo fills the screen width and everything below the top area.
		ViewGroup.LayoutParams lp = mInfoIv.getLayoutParams();
		lp.height = ivheight;
		lp.width = width;
		mInfoIv.setLayoutParams(lp);

		promotionBtn = (Button) view
				.findViewById(R.id.btn_product_item_promotion);

		mGoodsTv = (TextView) view.findViewById(R.id.tv_product_item_commdity_name);
		mShopTv = (TextView) view.findViewById(R.id.tv_product_item_shop_name);
		mInfoTv = (TextView) view.findViewById(R.id.tv_product_item_commdity_recommend);
		mPriceTv = (TextView) view.findViewById(R.id.tv_product_item_commdity_prise);
		shopAddressRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_shop_address);
		shopAddressRl.setOnClickListener(this);
		map_adddress = (ImageView) view.findViewById(R.id.iv_address_icon);
		shope_number_IV = (ImageView) view
				.findViewById(R.id.iv_product_item_numer);
		// A null latitude is set to 0.0 first, so the comparison below does not unbox null.
		if (null ==mInfo.getLatitude()) {
			mInfo.setLatitude(0.0);
		}
		// Any latitude under 0.1, including the 0.0 filled in above, counts as having no location:
		// the map icon is hidden and both address tap areas are disabled.
		if (mInfo.getLatitude() < 0.1) {
			map_adddress.setVisibility(ViewGroup.GONE);
			shopAddressRl.setEnabled(false);
			addressAreaIv.setEnabled(false);
		}
		// Only an empty phone string hides the phone icon; a null one leaves it visible.
		if ("".equals(mInfo.getTel())) {
			shope_number_IV.setVisibility(ViewGroup.GONE);
		}

		shopAddressRl.setOnClickListener(this);
		mAddressTv = (TextView) view.findViewById(R.id.tv_product_item_shop_address);
		mPhoneTv = (TextView) view.findViewById(R.id.tv_product_item_shop_phone);
		productSv = (ScrollView) view.findViewById(R.id.sv_product_item);
		// 滚动停止后根据手指方向吸附到顶部或底部
		productSv.setOnTouchListener(new View.OnTouchListener() {
			// oldY is recorded on finger down and nowY on finger up; comparing the two gives the
			// swipe direction used by handleStop.
			float oldY;
			float nowY;
			private final static int TOUCH_EVENT_ID = 1;
			private int lastY = 0;
			// Polls the scroll position every 5 ms after the finger lifts and treats two polls
			// with the same scrollY as a stop. Example: the first poll sees scrollY 300 against
			// lastY 0, so it stores 300 and polls again; the next poll also sees 300 and calls
			// handleStop.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					View scroller = (View) msg.obj;
					if (msg.what == TOUCH_EVENT_ID) {
						if (lastY == scroller.getScrollY()) {
							handleStop(scroller);
						} else {
							handler.sendMessageDelayed(
									handler.obtainMessage(TOUCH_EVENT_ID,
											scroller), 5);
							lastY = scroller.getScrollY();
						}
					}
				}
			};

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					oldY = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					nowY = event.getY();
					handler.sendMessageDelayed(
							handler.obtainMessage(TOUCH_EVENT_ID, v), 5);
				}

				// Returning false leaves normal scrolling and flinging to the ScrollView itself.
				return false;
			}

			private void handleStop(Object view) {// 处理滚动停止后的事件
				ScrollView scroller = (ScrollView) view;

				// A finger moving up (oldY greater than nowY) sends the view to its bottom;
				// ScrollView limits scrollTo to its largest offset. When the two values are equal,
				// nothing moves.
				if (oldY > nowY) {
					scroller.scrollTo(0, scroller.getHeight());// 到底部
				} else if (oldY < nowY) {
					scroller.scrollTo(0, 0);// 到顶部
				}
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_product_item_address_area:
			// The route screen receives the shop's coordinates, address and name as extras.
			Intent intent1 = new Intent(getActivity(), LocationRouteActivity.class);
			intent1.putExtra("longitude", mInfo.getLongitude());
			intent1.putExtra("latitude", mInfo.getLatitude());
			intent1.putExtra("address", mInfo.getAddress());
			intent1.putExtra("shopname", mInfo.getShopName());
			startActivity(intent1);
			break;

		case R.id.iv_product_item_phone_area:
			prePageDialog();
			break;
		case R.id.rl_product_item_shop_name:
			prePageDialog();
			break;
		}
	}

	/**
	 * 拨打电话
	 */
	private void prePageDialog() {

		// The dialog's message is the phone number currently shown in the view.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
		customBuilder
				.setTitle("提示")
				.setMessage(mPhoneTv.getText().toString())
				.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton("呼叫",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The positive button dials the shown number directly with a tel:
								// URI, then plays a slide transition and finishes the host
								// activity.
								String phoneNum = mPhoneTv.getText().toString();
								if (phoneNum != null) {
									Intent phoneIntent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phoneNum));
									startActivity(phoneIntent);
								}
								getActivity().overridePendingTransition(
										R.anim.slide, R.anim.slide_down_out);
								getActivity().finish();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.show();
		// The window is positioned only after show(). It is aligned left with an x offset of 15
		// and a width of the screen width minus 30, which leaves 15 pixels on each side. On a
		// 1080-pixel-wide screen the dialog is 1050 pixels wide.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 15; // 新位置X坐标
		lp.width = width - 30; // 宽度
		dialogWindow.setAttributes(lp);
	}

}
