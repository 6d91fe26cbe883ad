/*
 * Shows a grid of shops, either for one category or for a single shop id, loaded by a multipart
 * POST to the shops endpoint. Tapping a tile zooms an enlarged copy of its cached thumbnail from
 * the tile's screen position, and 1.5 seconds later opens the product page for that shop. onCreate
 * works out the tile size and the zoom factors from the screen size before initialView builds the
 * adapter, so the adapter and the image fetcher receive those sizes. Both loaders fill the shared
 * shopList, which the click handler indexes by grid position.
 */
package com.pririvex.wetime.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pririvex.wetime.R;
import com.pririvex.wetime.adapter.ShopAdapter;
import com.pririvex.wetime.application.WeMentApplication;
import com.pririvex.wetime.bitmapfun.ImageCache;
import com.pririvex.wetime.bitmapfun.ImageFetcher;
import com.pririvex.wetime.model.ShopInfo;
import com.pririvex.wetime.utils.ClickTimeSpanUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家列表页面
 */
public class ShopListActivity extends FragmentActivity implements
		View.OnClickListener {

	// 屏幕显示信息
	private DisplayMetrics dm;
	private TextView titleTv;
	private TextView nullTv;

	private GridView productGv;
	private ShopAdapter shopAdapter;
	
	/**
	 * Read from the "categoryId" extra and sent as the "cateid" part by getData.
	 */
	public String categoryId;

	/**
	 * Tile size in pixels, set once in onCreate and handed to ShopAdapter, ImageFetcher and the
	 * zoom frame; static, so every instance shares it.
	 */
	private static int width;
	private static int height;
	private ImageFetcher imageFetcher;
	private FrameLayout frameFl;
	/**
	 * Half the screen size in pixels, used for the zoom scale factors and as the negative right
	 * and bottom margins in setLayout.
	 */
	private static int halfWidth;
	private static int halfHeight;
	/**
	 * Zoom factor that takes a tile to 2.2 half-screens; for a 1080 px wide screen, width is 486
	 * and halfWidth is 540, so scalex = 540 * 2.2 / 486 ≈ 2.44.
	 */
	private static float scalex;
	private static float scaley;
	
	public String categoryName;
	/**
	 * Overlay that shows the tapped tile's thumbnail during the zoom; hidden again in onResume, so
	 * it is gone when the user returns.
	 */
	ImageView frameIv;
	private String shopId;
	/**
	 * A non-null value puts the page in single-shop mode, looked up by shopId.
	 */
	private String entryType;

	/**
	 * Receives the delayed what == 2 message posted by the grid click, where msg.obj carries the
	 * shop id, and opens ProductInfoActivity with entryType "4".
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Intent intent = new Intent(ShopListActivity.this,
						ProductInfoActivity.class);
				intent.putExtra("entryType", "4");
				intent.putExtra("shopid", String.valueOf(msg.obj));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				// Undoes the disabling done at tap time, so the grid ignores taps during the whole
				// 1.5 s delay.
				productGv.setClickable(true);
				productGv.setEnabled(true);
				Bundle bun = intent.getExtras();
				if (bun != null) {
					Bitmap bitmap = (Bitmap) bun.getParcelable("bitmap");
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer halves of the screen, e.g. 1080 → 540.
		halfWidth = dm.widthPixels / 2;
		halfHeight = dm.heightPixels / 2;

		//计算长宽
		width = (int) (dm.widthPixels * 0.45);
		height = (int) (width * 1.51);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		// The thumbnail memory cache may use a quarter of the available cache memory; the "thumbs"
		// name also sets the disk cache directory that the click handler reads.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
		imageFetcher.setImageSize(width, height);
		imageFetcher.isfits = false;

		// Must come after width and height are set, because ShopAdapter is built with them.
		initialView();
		
		scalex = (float) (halfWidth * 2.2 / width);
		scaley = (float) (halfHeight * 2.2 / height);

		Intent intent = getIntent();
		if (intent != null) {
			entryType = intent.getStringExtra("entryType");
			// Any non-null entryType selects the shop-id lookup; in that mode the title is set
			// later from the first result, not from an extra.
			if (entryType != null) {
				shopId = intent.getStringExtra("shopid");
				getDataByShopId();
			} else {
				categoryId = intent.getStringExtra("categoryId");
				categoryName = intent.getStringExtra("categoryname");
				titleTv.setText(categoryName);
				getData();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		frameIv.setVisibility(View.GONE);
	};

	/**
	 * Wires the header, the empty-list label, the zoom overlay and the grid, and applies the
	 * app-wide typeface.
	 */
	public void initialView() {
		Button backBtn = (Button) this.findViewById(R.id.btn_header_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		titleTv = (TextView) this.findViewById(R.id.tv_header_title);
		nullTv = (TextView) this.findViewById(R.id.tv_product_null);
		frameFl = (FrameLayout) this.findViewById(R.id.fl_product_frame);
		frameIv = (ImageView) this.findViewById(R.id.iv_product_frame);
		frameIv.setVisibility(View.GONE);
		
		productGv = (GridView) this.findViewById(R.id.gv_product_product);
		shopAdapter = new ShopAdapter(this, width,height);

		shopAdapter.setImageFetcher(imageFetcher);
		productGv.setAdapter(shopAdapter);
		productGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps within 500 ms of the last one are dropped.
				if (ClickTimeSpanUtil.isFastDoubleClickForAlbum(500)) {
					return;
				}
				// The grid stays disabled until myHandler re-enables it, which blocks a second
				// navigation while the zoom plays.
				productGv.setEnabled(false);
				productGv.setClickable(false);

				// The overlay frame is resized to one tile and moved to the tapped cell's screen
				// coordinates, so the zoom starts exactly over it.
				int[] location = new int[2];
				view.getLocationOnScreen(location);

				int x = location[0];
				int y = location[1];

				ViewGroup.LayoutParams lp = frameFl.getLayoutParams();
				lp.height = height;
				lp.width = width;
				frameFl.setLayoutParams(lp);

				setLayout(frameFl, x, y);

				// The thumbnail path is built from the disk cache directory and the hashed URL
				// with a ".0" suffix; if the file is absent, decodeFile returns null and the
				// default drawable is shown instead.
				String ImageUrl = shopList.get(position).getImage();
				String filePath = null;
				if (ImageUrl != null) {
					filePath = ImageCache.getDiskCacheDir(
							ShopListActivity.this,
							"thumbs").getAbsolutePath()
							+ "/"
							+ ImageCache
									.hashKeyForDisk(ImageUrl) + ".0";
				}

				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				System.out.println("：11：：" + filePath);
				if (bitmap != null) {
					frameIv.setImageDrawable(new BitmapDrawable(bitmap));
				} else {
					frameIv.setImageDrawable(null);
					frameIv.setBackgroundResource(R.drawable.default_wement_small);
				}
				frameIv.setVisibility(View.VISIBLE);
				// The translation is the distance from the tile's centre to the screen centre, (W
				// - 2x - w) / 2; with W = 1080, x = 30 and w = 486, that is (1080 - 60 - 486) / 2
				// = 267 px.
				frameFl.startAnimation(MyAnimations.getMaxAnimation(300,
						scalex, scaley, 0, (dm.widthPixels - 2 * x - lp.width)/ 2,
						0, (dm.heightPixels - 2 * y - lp.height)/2));
				// Posted with a 1500 ms delay so the 300 ms zoom finishes before the next page
				// opens.
				Message msg = new Message();
				msg.what = 2;
				msg.obj = shopList.get(position).getShopid();
				Bundle bun = new Bundle();
				bun.putParcelable("bitmap", bitmap);
				msg.setData(bun);
				myHandler.sendMessageDelayed(msg, 1500);
			}
		});

		WeMentApplication app = (WeMentApplication) getApplication();// 获得应用程序
		Typeface tf = app.typefaceAll;// 获得字体
		titleTv.setTypeface(tf);
		nullTv.setTypeface(tf);
	}

	// 将视图移动到指定的屏幕位置
	public static void setLayout(View view2Move, int Marginleft, int topMargin) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view2Move.getLayoutParams());
		margin.setMargins(Marginleft, topMargin - 38, -halfWidth, -halfHeight);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		view2Move.setLayoutParams(layoutParams);

	}

	/**
	 * Shared by both loaders and by the click handler; each load clears it first.
	 */
	ArrayList<ShopInfo> shopList = new ArrayList<ShopInfo>();

	/**
	 * Posts page=shops and cateid, then turns each "shop" array entry into a ShopInfo. An empty
	 * response changes nothing; bad JSON, a missing "shop" key or an empty array shows nullTv; a
	 * network failure shows a toast.
	 */
	public void getData() {
		shopList.clear();
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("page", new StringBody("shops",
					Charset.forName("UTF-8")));
			reqEntity.addPart("cateid", new StringBody(categoryId,
					Charset.forName("UTF-8")));
			AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "http://api.example/apis/wetime/shops";
			client.post(this, urlStr, reqEntity, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (jsonObject != null) {
									if (jsonObject.has("shop")) {
										try {
											JSONArray array = jsonObject
													.getJSONArray("shop");
											// A missing shopid, shopname or image in any entry
											// throws and skips the adapter update for the whole
											// response.
											for (int i = 0; i < array.length(); i++) {
												String id = array
														.getJSONObject(i)
														.getString("shopid");
												String name = array
														.getJSONObject(i)
														.getString("shopname");
												String image = array
														.getJSONObject(i)
														.getString("image");
												ShopInfo info = new ShopInfo(
														id, name, image);
												shopList.add(info);
											}
											if (shopList.size() > 0) {
												shopAdapter.setData(shopList);
												shopAdapter
														.notifyDataSetChanged();
											} else {
												nullTv.setVisibility(View.VISIBLE);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										nullTv.setVisibility(View.VISIBLE);
									}

								} else {
									nullTv.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							error.printStackTrace();
							Toast_widget.newToast("哎呀，网络出问题咯~",
									ShopListActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Posts page=search, type=shop and shopid, and parses the reply like getData. On success it
	 * also hides nullTv and titles the page with the first shop's name; bad JSON or a missing
	 * "shop" key leaves the screen unchanged, and a failure is only logged.
	 */
	public void getDataByShopId() {
		shopList.clear();
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("page", new StringBody("search",
					Charset.forName("UTF-8")));
			reqEntity.addPart("type", new StringBody("shop",
					Charset.forName("UTF-8")));
			reqEntity.addPart("shopid", new StringBody(shopId,
					Charset.forName("UTF-8")));
			AsyncHttpClient client = new AsyncHttpClient();
			String urlStr = "http://api.example/apis/wetime/shops";
			client.post(this, urlStr, reqEntity, null,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							if (!TextUtils.isEmpty(response)) {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (jsonObject != null) {
									if (jsonObject.has("shop")) {
										try {
											JSONArray array = jsonObject
													.getJSONArray("shop");
											for (int i = 0; i < array.length(); i++) {
												String id = array
														.getJSONObject(i)
														.getString("shopid");
												String name = array
														.getJSONObject(i)
														.getString("shopname");
												String image = array
														.getJSONObject(i)
														.getString("image");
												ShopInfo info = new ShopInfo(
														id, name, image);
												shopList.add(info);
											}
											if (shopList.size() > 0) {
												shopAdapter.setData(shopList);
												shopAdapter
														.notifyDataSetChanged();
												nullTv.setVisibility(View.GONE);
												
												titleTv.setText(shopList.get(0).getShopname());
											} else {
												nullTv.setVisibility(View.VISIBLE);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

								} 
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							error.printStackTrace();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_header_left:
			finish();
			break;
		}
	}

}
