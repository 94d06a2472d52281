/*
 * Shows a book-recommendation screen with three rows of three covers, and offers to add the
 * current book to the user's favorites. onCreate wires the views, reads the intent extras, builds
 * one Retrofit service chosen by AppConfig.TAG, and fetches one recommendation set.
 * displayRandomRecommand fills a row with up to three random items from its list and tags each
 * cover with its item. The tag is what onClick later reads to open that book. The swap buttons
 * reuse the cached mRecommand, and the clickable tip text runs the login check and the favorite
 * request, whose reply goes to addUserFaviritelistener.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.ui.LoginDialog;
import cn.xs8.app.api.model.Recommand;
import cn.xs8.app.api.service.HxServices;
import cn.xs8.app.api.service.XS8Services;
import cn.xs8.app.content.AddFavorite;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

public class BookRecommandActivity extends Activity implements
		View.OnClickListener {

	public static final String EXTRA_BID = "BID";
	public static final String EXTRA_CID = "CID";
	public static final String EXTRA_NAME = "NAME";
	private HxServices hxServices;
	private XS8Services xs8Services;
	/**
	 * Nine covers and nine name labels, kept in the same order so that one index refers to the
	 * same slot in both lists. Indices 0-2 are the first row, 3-5 the second and 6-8 the third.
	 */
	private List<ImageView> mCovers;
	private List<TextView> mNames;
	private TextView mTips;
	private ImageView mBack;
	private TextView mTitle, mSwap1, mSwap2, mSwap3;
	private String mUid, mBid, mName;
	/**
	 * The last successful response, or null until a load succeeds. The swap buttons do nothing
	 * while it is null.
	 */
	private Recommand mRecommand;

	/**
	 * The order matters: views must be found before initViewStatus uses them, and initApiInstance
	 * must build the service and read mName before the load and the title use them. If TAG matches
	 * neither value, no service is built and nothing is loaded.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_recommand);
		registerViews();
		initApiInstance();
		initViewStatus();
		if (AppConfig.TAG == 16711682) {
			loadXs8Recommand();
		} else if (AppConfig.TAG == 16711681) {
			loadHxRecommand();
		}
	}

	private void loadXs8Recommand() {
		xs8Services.bookRecommand(null, new Callback<Recommand.RecommandModul>() {

			@Override
			public void success(Recommand.RecommandModul result, Response response) {
				// The three lists fill rows 0, 1 and 2 in turn.
				mRecommand = result.response;
				displayRandomRecommand(mRecommand.week, 0);
				displayRandomRecommand(mRecommand.love, 1);
				displayRandomRecommand(mRecommand.free, 2);
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
				ToastUtil.showToast("失败了，" + error.getMessage());
			}
		});
	}

	private void loadHxRecommand() {
		// An empty CID extra is sent as null rather than as an empty string.
		String cid = getIntent().getStringExtra(EXTRA_CID);
		if (TextUtils.isEmpty(cid)) {
			cid = null;
		}
		hxServices.bookRecommand(cid,
				new Callback<Recommand.RecommandModul>() {

					@Override
					public void success(Recommand.RecommandModul result, Response response) {
						mRecommand = result.response;
						displayRandomRecommand(mRecommand.week, 0);
						displayRandomRecommand(mRecommand.love, 1);
						displayRandomRecommand(mRecommand.free, 2);
					}

					@Override
					public void failure(RetrofitError error) {
						error.printStackTrace();
						ToastUtil.showToast("失败了，" + error.getMessage());
					}
				});
	}

	/**
	 * The slot index that the next cover is written to, reset at the start of each
	 * displayRandomRecommand call.
	 */
	private int mCoverCount;

	/**
	 * Picks distinct random indices into items and writes each item's cover, tag and title into
	 * the row given by part. The first slot is (part * 3) % 9, so part 0, 1 and 2 start at slots
	 * 0, 3 and 6. An empty list picks nothing and leaves the row as it was.
	 */
	private void displayRandomRecommand(List<Recommand.Item> items, int part) {
		mCoverCount = (part * 3) % 9;
		Set<Integer> positions = new HashSet<Integer>();
		// fewer than three items would never fill the set
		int count = Math.min(3, items.size());
		while (positions.size() < count) {
			// Math.random() * 10 is in [0, 10), and the modulo brings it into [0, size). For
			// example, with 5 items a draw of 7.3 gives 7.3 % 5 = 2.3, which truncates to index 2.
			// Duplicates are absorbed by the set, so the loop keeps drawing until it holds count
			// distinct indices.
			int position = (int) (Math.random() * 10 % items.size());
			positions.add(position);
		}
		for (Integer position : positions) {
			Recommand.Item item = items.get(position);
			ImageLoader.getInstance().displayImage(
					AppConfig.getCoverUrl(item.bid), mCovers.get(mCoverCount),
					GlobalValues.coverOption);
			// The tag is the item that onClick reads back when this cover is tapped.
			mCovers.get(mCoverCount).setTag(item);
			mNames.get(mCoverCount).setText(item.title);
			mCoverCount++;
		}
	}

	private void initApiInstance() {
		mUid = GeneralUtil.getUid(this);
		mBid = getIntent().getStringExtra(EXTRA_BID);
		mName = getIntent().getStringExtra(EXTRA_NAME);
		// Only one of the two services is created. Which load method onCreate calls must match, or
		// the chosen service field is null.
		if (AppConfig.TAG == 16711682) {
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setEndpoint("http://dev-api.example")
					.setConverter(new GsonConverter(new Gson()))
					.setLogLevel(RestAdapter.LogLevel.NONE).build();
			xs8Services = restAdapter.create(XS8Services.class);
		} else if (AppConfig.TAG == 16711681) {
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setEndpoint("http://pad.example/aspxnovellist")
					.setConverter(new GsonConverter(new Gson()))
					.setLogLevel(RestAdapter.LogLevel.NONE).build();
			hxServices = restAdapter.create(HxServices.class);
		}
	}

	private void initViewStatus() {
		mTitle.setText(mName);
		String tips = "您已阅读完最新章节。\n建议您收藏本书，有章节更新时会收到提醒。";
		SpannableString ss = new SpannableString(tips);
		ClickableSpan cs = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// 判断是否登录
				mUid = GeneralUtil.getUid(BookRecommandActivity.this);
				if (TextUtils.isEmpty(mUid)) {
					LoginDialog d = new LoginDialog(
							BookRecommandActivity.this, 0, null);
					d.setCanceledOnTouchOutside(true);
					d.show();
				} else {
					Book b = null;
					// If the local lookup throws, the exception is swallowed and b stays null, so
					// the add-to-favorites request is still sent.
					try {
						b = DataCenterHelper.getUserBooks(BookRecommandActivity.this,
								GeneralUtil.getUid(BookRecommandActivity.this),
								mBid);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (b == null) {
						new HttpInterfaceTask(BookRecommandActivity.this,
								addUserFaviritelistener)
								.execute(new String[] {
										HttpInterface.TASK_USER_FAVORITE_ADD_STRING,
										GeneralUtil
												.getUid(BookRecommandActivity.this),
										mBid });
					} else {
						ToastUtil.showToast("已加入书架收藏");
					}
				}

			}
		};
		// Indices 14 to 17 of tips are the four characters 收藏本书. Counting includes the newline at
		// index 10.
		ss.setSpan(cs, 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mTips.setText(ss);
		// Without LinkMovementMethod the TextView would not deliver touches to the ClickableSpan.
		mTips.setMovementMethod(LinkMovementMethod.getInstance());

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSwap1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRecommand != null) {
					displayRandomRecommand(mRecommand.week, 0);
				}
			}
		});

		mSwap2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRecommand != null) {
					displayRandomRecommand(mRecommand.love, 1);
				}
			}
		});

		mSwap3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRecommand != null) {
					displayRandomRecommand(mRecommand.free, 2);
				}
			}
		});

		// Every cover shares the activity's onClick, which tells them apart by their tags.
		for (ImageView imageView : mCovers) {
			imageView.setOnClickListener(this);
		}

	}

	private void registerViews() {
		mTips = (TextView) findViewById(R.id.book_recommand_tips);
		mBack = (ImageView) findViewById(R.id.xs8_news_nav_top_back);
		mTitle = (TextView) findViewById(R.id.xs8_news_nav_top_title);
		mCovers = new ArrayList<ImageView>();
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_11_cover));
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_12_cover));
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_13_cover));
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_21_cover));
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_22_cover));
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_23_cover));
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_31_cover));
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_32_cover));
		mCovers.add((ImageView) findViewById(R.id.book_recommand_module_33_cover));

		mNames = new ArrayList<TextView>();
		mNames.add((TextView) findViewById(R.id.book_recommand_module_11_name));
		mNames.add((TextView) findViewById(R.id.book_recommand_module_12_name));
		mNames.add((TextView) findViewById(R.id.book_recommand_module_13_name));
		mNames.add((TextView) findViewById(R.id.book_recommand_module_21_name));
		mNames.add((TextView) findViewById(R.id.book_recommand_module_22_name));
		mNames.add((TextView) findViewById(R.id.book_recommand_module_23_name));
		mNames.add((TextView) findViewById(R.id.book_recommand_module_31_name));
		mNames.add((TextView) findViewById(R.id.book_recommand_module_32_name));
		mNames.add((TextView) findViewById(R.id.book_recommand_module_33_name));

		mSwap1 = (TextView) findViewById(R.id.book_recommand_swap_1);
		mSwap2 = (TextView) findViewById(R.id.book_recommand_swap_2);
		mSwap3 = (TextView) findViewById(R.id.book_recommand_swap_3);

	}

	/**
	 * Handles the server reply to the favorite-add request sent from the tip span. An error code
	 * of -1 or CODE_TIMEOUT_ONSER shows a timeout message, and any other error shows the server's
	 * message. On success the book is recorded locally and placed on the shelf under the current
	 * uid and the network shelf index.
	 */
	HttpInterfaceListener addUserFaviritelistener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent retbean) {

			AddFavorite models = (AddFavorite) retbean;

			if (models.isErr()) {

				int error_code = models.getErr_code();
				if (error_code == -1 || error_code == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				} else {
					ToastUtil.showToast(models.getErr_msg());
				}

			} else {

				// 添加成功
				ToastUtil.showToast("加入书架成功！");

				String uid = GeneralUtil.getUid(getApplicationContext());

				DataCenterHelper.addBook(BookRecommandActivity.this, mBid);
				DataCenterHelper.addBookShelf(BookRecommandActivity.this, mBid,
						uid, AppConfig.getBookShelfNetworkIndex());

			}
		}
	};

	@Override
	public void onClick(View v) {
		Recommand.Item item = (Recommand.Item) v.getTag();
		// A cover that no load has filled yet has no tag, so tapping it does nothing.
		if (item == null) {
			return;
		}
		startActivity(new Intent(BookRecommandActivity.this,
				Xs8_News_Corver.class).putExtra("bid", item.bid));
		// This screen is closed once the chosen book's page opens.
		finish();
	}
}
