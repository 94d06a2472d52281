/*
 * Runs one numbered server request on a background thread and hands the resulting BeanParent to an
 * HttpInterfaceListener on the UI thread. The caller passes the request code as params[0] and the
 * request's arguments after it. doInBackground checks that the code is numeric, then httpRequest
 * switches on it and on AppConfig.TAG to pick a call on the Welvitec, Zonghe, redbook or Xs8
 * wrapper class. After the call, an error code of -4023 is rewritten to -1 and the stored session
 * is deleted. onPreExecute may show a ProgressDialog, and onPostExecute dismisses it and delivers
 * the result, turning a null result into BeanParent(-1). setMessage and setCanCancel take effect
 * only when called before execute, because onPreExecute reads the fields they set.
 */
package cn.xs8.app.network;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;

/**
 * An AsyncTask whose String parameters are the request code followed by its arguments, and whose
 * result is the wrapper's BeanParent. Progress is never published. Each instance serves one
 * request, since AsyncTask allows execute only once per instance.
 */
public class HttpInterfaceTask extends AsyncTask<String, Void, BeanParent> {
	/**
	 * Created afresh in onPreExecute only when the flag is on and a non-empty message is set. It
	 * stays null otherwise, and onPostExecute checks for that before dismissing.
	 */
	protected ProgressDialog mProgress;
	/**
	 * This flag alone shows nothing, because onPreExecute also needs a non-empty message. A task
	 * built with isShowProgress true and no setMessage call runs without a dialog.
	 */
	protected boolean mShowProgress = false;

	/**
	 * Text of the progress dialog. A null or empty value suppresses the dialog even when
	 * mShowProgress is true.
	 */
	private String message = null;

	/**
	 * Used to build the ProgressDialog, for the Activity finishing check, and by
	 * DataCenterHelper.getBook in request 16711697. The -4023 session cleanup uses the application
	 * context instead.
	 */
	Context mContext;

	/**
	 * May be null. In that case the request still runs and its result is dropped after the session
	 * check.
	 */
	HttpInterfaceListener mListener;
	/**
	 * Passed to ProgressDialog.setCancelable, so it decides whether the back key can close the
	 * dialog. Touches outside the dialog never close it. Defaults to true.
	 */
	boolean isCanCancel = true ;
	/**
	 * Stores the context, listener and flag without checking them. No dialog is built and no
	 * request is made until execute.
	 */
	public HttpInterfaceTask(Context context, HttpInterfaceListener listener,
			boolean isShowProgress) {
		mContext = context;
		mListener = listener;
		mShowProgress = isShowProgress;
	}

	/**
	 * No listener and no dialog. Unless setListener is chained later, the result is used only for
	 * the -4023 session cleanup.
	 */
	public HttpInterfaceTask(Context context) {
		this(context, null, false);
	}

	/**
	 * Gives a listener but no dialog, unless setMessage is chained before execute.
	 */
	public HttpInterfaceTask(Context context, HttpInterfaceListener listener) {
		this(context, listener, false);
	}

	/**
	 * Runs on the worker thread. check throws IllegalArgumentException for an empty array or a
	 * non-numeric first element, and httpRequest throws RuntimeException for an unknown code. Any
	 * such exception escapes doInBackground, so onPostExecute never runs and the listener is never
	 * called.
	 */
	@Override
	protected BeanParent doInBackground(String... params) {
		check(params);
		return httpRequest(params);
	}

	/**
	 * Runs on the UI thread before doInBackground, so the message and cancel flag must already be
	 * set when execute is called.
	 */
	@Override
	protected void onPreExecute() {

		if (mShowProgress) {
			if (message != null && !message.equals("")) {

				// A new dialog is built for each run and is never shared between tasks.
				mProgress = new ProgressDialog(mContext);
				mProgress.setMessage(message);
				mProgress.setCancelable(isCanCancel);
				// The dialog was just constructed, so isShowing returns false here and this block
				// always runs.
				if (!mProgress.isShowing()) {
				    mProgress.setCanceledOnTouchOutside(false);
				    // The cast needs mContext to be an Activity. A plain Context raises
				    // ClassCastException, the catch absorbs it, and the request runs without a
				    // dialog. show is also skipped while the Activity is finishing.
				    try {
	                    if(!((Activity)mContext).isFinishing()){
	                        mProgress.show();
	                    }
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
				    
				}
			}
		}
	}

	/**
	 * Builds a custom loading Dialog with R.style.dialog and the xs8_news_loading layout. If the
	 * layout has inner_loading_cicle, that view is made visible and rotated by the
	 * xs8_news_loading animation. If it has inner_loading_title, that view gets the message.
	 * Either view may be absent, which the null checks allow. The dialog is returned without being
	 * shown.
	 */
	private Dialog CreateProgressDialog(Context cx, String message) {
		Dialog loadingDialog = new Dialog(cx, R.style.dialog);

		RelativeLayout view = (RelativeLayout) LayoutInflater.from(cx).inflate(
				R.layout.xs8_news_loading, null);
		loadingDialog.setContentView(view);

		// main progress
		View mView = (View) loadingDialog
				.findViewById(R.id.inner_loading_cicle);
		if (null != mView) {
			mView.setVisibility(View.VISIBLE);
			Animation operatingAnim = AnimationUtils.loadAnimation(cx,
					R.anim.xs8_news_loading);
			// Setting a LinearInterpolator overrides any interpolator the animation resource
			// declares, so the animation advances at a constant rate.
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			mView.startAnimation(operatingAnim);
		}

		TextView mTextView = (TextView) loadingDialog
				.findViewById(R.id.inner_loading_title);

		if (null != mTextView) {
			mTextView.setText(message);
		}

		return loadingDialog;
	}

	/**
	 * Returns this so it chains with setMessage and setListener. It only affects a dialog built in
	 * onPreExecute, so it must be called before execute.
	 */
	public HttpInterfaceTask setCanCancel(boolean cancancel){
		isCanCancel = cancancel ;
		return this ;
	}
	
	/**
	 * Runs on the UI thread only after doInBackground returns normally. The dialog is dismissed
	 * first so it is gone before the listener reacts. An exception from dismiss, such as a view no
	 * longer attached to the window manager, is printed and ignored so the listener still runs.
	 */
	@Override
	protected void onPostExecute(BeanParent result) {

		try {
			// mProgress is null when no dialog was built. isShowing is false when show was skipped
			// or the user already cancelled the dialog.
			if (mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no listener, the result is simply discarded here.
		if (mListener != null) {
			// Listeners never receive null. A null bean comes from a null code, a case that makes
			// no call for the current TAG, a discarded wrapper result, or a wrapper returning
			// null, and each becomes BeanParent(-1). That is the same value a -4023 reply is
			// rewritten to.
			if (result == null) {
				mListener.onResult(new BeanParent(-1));
			} else {
				mListener.onResult(result);
			}
		}
	}

	
	/**
	 * Setting a message also turns mShowProgress on, so setMessage("Loading") alone is enough for
	 * a dialog. setMessage(null) or setMessage("") turns the flag on but still shows no dialog.
	 */
	public HttpInterfaceTask setMessage(String msg) {
		mShowProgress = true;
		this.message = msg;
		return this;
	}

	/**
	 * Validates only params[0]. For example, {} throws the first IllegalArgumentException, {"abc"}
	 * fails parseInt and throws the second, and {null} passes, after which httpRequest skips the
	 * switch and returns null. The argument count each code needs is not checked here, so too few
	 * arguments surface later as ArrayIndexOutOfBoundsException on the worker thread.
	 */
	private void check(String... params) {
		if (params.length == 0) {
			throw new IllegalArgumentException("第一个参数必须是code ，且至少需要一个参数");
		}

		try {

			if (params[0] != null) {
				// The parsed value is thrown away; httpRequest parses the same string again.
				Integer.parseInt(params[0]);
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(
					"第一个参数必须是 HttpInterface指定的参数，且至少需要两个参数");
		}
	}

	/**
	 * Returns this for chaining and replaces any listener given to the constructor.
	 */
	public HttpInterfaceTask setListener(HttpInterfaceListener listener) {
		mListener = listener;
		return this;
	}

	// AppConfig.TAG 选择接口：16711681/16711687 用 Welvitec，16711685 用 Zonghe，16711686 用 redbook，其余用 Xs8
	private BeanParent httpRequest(String... params) {
		// Stays null when params[0] is null, when a case makes no call for the current TAG, or
		// when a wrapper returns null. onPostExecute turns every one of these into BeanParent(-1).
		BeanParent bean = null;
		// A null code skips the switch entirely, so neither the default RuntimeException nor the
		// -4023 cleanup can happen.
		if (params[0] != null) {

			// parseInt cannot fail here, because check already parsed the same string
			// successfully.
			int code = Integer.parseInt(params[0]);
			// Any TAG outside the four named in the comment above, 16711682 included, lands on the
			// Xs8 branch of these cases. For example, code "16711692" with TAG 16711686 calls
			// HttpInterfaceWrap_redbook.book_info(params[1]). The case labels are not in numeric
			// order, which has no effect on matching.
			switch (code) {
			// Reads params[1] and params[2], so the array needs at least three elements.
			case 16711681:
				
				// The Welvitec wrapper serves both TAG 16711681 and 16711687 throughout this
				// switch. The nested order of checks matters only where branches differ.
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					bean = HttpInterfaceWrap_Welvitec.user_Login(params[1], params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Login(params[1], params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Login(params[1], params[2]);
					}else{
						bean = HttpInterfaceWrap_Xs8.user_Login(params[1], params[2]);
					}
				}
				break;

			// Reads params[1] through params[3], so the caller must pass four strings, the code
			// included.
			case 16711682:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					bean = HttpInterfaceWrap_Welvitec.user_Signup(params[1], params[2], params[3]);
				}else{
					
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Signup(params[1], params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						
						bean = HttpInterfaceWrap_redbook.user_Signup(params[1], params[2], params[3]);
					}else{
						bean = HttpInterfaceWrap_Xs8.user_Signup(params[1], params[2], params[3]);
					}
					
				}
				break;
			// Reads three arguments after the code, under every TAG.
			case 16711683:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					bean = HttpInterfaceWrap_Welvitec.user_Facorite_Get(params[1], params[2], params[3]);
				}else{
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Facorite_Get(params[1], params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Facorite_Get(params[1], params[2], params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Facorite_Get(params[1], params[2], params[3]);
					}
				}
				break;
			// Reads params[1] and params[2].
			case 16711684:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					bean = HttpInterfaceWrap_Welvitec.user_Favorite_Add(params[1], params[2]);
				}else{
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Favorite_Add(params[1], params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Favorite_Add(params[1], params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Favorite_Add(params[1], params[2]);
					}
				}
				break;
			// This request code equals one of the TAG values, but the two are compared
			// independently. The code is matched on params[0], and the wrapper is still chosen by
			// AppConfig.TAG.
			case 16711685:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					bean = HttpInterfaceWrap_Welvitec.user_Favorite_Del(params[1], params[2]);
				}else{
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Favorite_Del(params[1], params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Favorite_Del(params[1], params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Favorite_Del(params[1], params[2]);
					}
				}
				break;
			// Same as above: the code equals TAG 16711686's value, but under TAG 16711685 it still
			// calls the Zonghe wrapper.
			case 16711686:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					bean = HttpInterfaceWrap_Welvitec.user_Favorite_Batchdel(params[1], params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Favorite_Batchdel(params[1], params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Favorite_Batchdel(params[1], params[2]);
					}else{
						bean = HttpInterfaceWrap_Xs8.user_Favorite_Batchdel(params[1], params[2]);
					}
				}
				break;
			// Reads only params[1], so two elements suffice.
			case 16711687:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					bean = HttpInterfaceWrap_Welvitec.user_Coin(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Coin(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Coin(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Coin(params[1]);
					}
				}
				break;
			case 16711688:
				
				// The argument count differs by TAG. Welvitec and redbook read params[1..4], Zonghe
				// and Xs8 read params[1..3]. Passing four arguments satisfies every TAG.
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					bean = HttpInterfaceWrap_Welvitec.user_Reward(params[1], params[2],params[3], params[4]);
				}else{
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Reward(params[1], params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Reward(params[1], params[2],params[3],params[4]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Reward(params[1], params[2],params[3]);
					}
				}
				break;
			// Three arguments after the code under every TAG.
			case 16711689:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_Comment(params[1],
							params[2], params[3]);
				}else{
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Comment(params[1],
								params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Comment(params[1],
								params[2], params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Comment(params[1],
								params[2], params[3]);
					}
				}
				break;
			// Three arguments after the code, like 16711689.
			case 16711690:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_Feedback(params[1],
							params[2], params[3]);
				}else{
					
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Feedback(params[1],
								params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Feedback(params[1],
								params[2], params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Feedback(params[1],
								params[2], params[3]);
					}
				}
				break;
			// Reads only params[1]. For TAGs 16711685 and 16711686, code 16711756 makes this same
			// call.
			case 16711691:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_Punch(params[1]);
				}else{
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Punch(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Punch(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Punch(params[1]);
					}
				} 
				break; 
			// One argument. The result depends only on the wrapper's reply, with no local lookup,
			// unlike 16711697.
			case 16711692:  
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.book_info(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.book_info(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.book_info(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.book_info(params[1]);
					}
				}
				break;


			// One argument, passed unchanged to the chosen wrapper.
			case 16711693: 
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.book_check_updata(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.book_check_updata(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.book_check_updata(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.book_check_updata(params[1]);
					}
				}
				break;
			case 16711694:
				
				// Welvitec uses book_payingchapter_list for this code, while the other wrappers use
				// book_chapter_list.
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.book_payingchapter_list(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.book_chapter_list(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.book_chapter_list(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.book_chapter_list(params[1]);
					}
				}
				break; 
			// Reads params[1] and params[2].
			case 16711696:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.book_chapter_get(params[1],
							params[2]);
				}else{
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.book_chapter_get(params[1],
								params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.book_chapter_get(params[1],
								params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.book_chapter_get(params[1],
								params[2]);
					}
				}
				break;  
			// Reads the locally stored Book for params[1] before any network call. If getBook
			// returns null, no wrapper is called, bean stays null, and the listener receives
			// BeanParent(-1).
			case 16711697:  
				Book book = DataCenterHelper.getBook(mContext, params[1]);
				if (book != null) {
					// Punch books call book_punch with params[1..2]. Other books call book_Get_Vip
					// with params[1..4]. A caller that cannot tell which branch will run must pass
					// five elements.
					if (book.isPunchBook()) {
						if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

							bean =  HttpInterfaceWrap_Welvitec.book_punch(params[1], params[2]);
						} else {
							if (AppConfig.TAG==16711685) {
								bean =  HttpInterfaceWrap_Zonghe.book_punch(params[1], params[2]);
							}else if (AppConfig.TAG==16711686) {
								bean =  HttpInterfaceWrap_redbook.book_punch(params[1], params[2]);
							}else {
								bean =  HttpInterfaceWrap_Xs8.book_punch(params[1], params[2]);
							}
						}
					} else {
						if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

							bean =  HttpInterfaceWrap_Welvitec.book_Get_Vip(params[1], params[2], params[3], params[4]);
						} else {
							if (AppConfig.TAG==16711685) {
								bean =  HttpInterfaceWrap_Zonghe.book_Get_Vip(params[1], params[2], params[3], params[4]);
							}else if (AppConfig.TAG==16711686) {
								bean =  HttpInterfaceWrap_redbook.book_Get_Vip(params[1], params[2], params[3], params[4]);
							}else {
								bean =  HttpInterfaceWrap_Xs8.book_Get_Vip(params[1], params[2], params[3], params[4]);
							}
						}
					}
				}
				break;
				
			// Calls book_punch directly with two arguments, the same call as the punch-book branch
			// of 16711697 but without the local Book lookup.
			case 16711698:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.book_punch(params[1],
							params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.book_punch(params[1],
								params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.book_punch(params[1],
								params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.book_punch(params[1],
								params[2]);
					}
				}
				break;
			// Unlike most cases, TAGs 16711681 and 16711687 split here. 16711681 calls sys_Version
			// and 16711687 calls sys_Version_miyue, both on the Welvitec wrapper. No arguments are
			// read.
			case 16711699:
				
				if (AppConfig.TAG==16711681) {
					bean = HttpInterfaceWrap_Welvitec.sys_Version();
				    
				} else {
					if (AppConfig.TAG==16711687) {
						bean = HttpInterfaceWrap_Welvitec.sys_Version_miyue();
					}else {
						if (AppConfig.TAG==16711685) {
							bean = HttpInterfaceWrap_Zonghe.sys_Version();
						}else if (AppConfig.TAG==16711686) {
							bean = HttpInterfaceWrap_redbook.sys_Version();
						}else {
							bean = HttpInterfaceWrap_Xs8.sys_Version();
						}
					}
				}
				break;
			// No arguments, so params may hold only the code.
			case 16711700:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_Pop();
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_Pop();
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.sys_Pop();
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_Pop();
					}
				}
				break;
			// Reads params[1] through params[6], so seven elements are required.
			case 16711701:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_Quick_Login(params[1],
							params[2], params[3], params[4], params[5], params[6]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Quick_Login(params[1],
								params[2], params[3], params[4], params[5], params[6]);
					}else if (AppConfig.TAG==16711686) { 
						bean = HttpInterfaceWrap_redbook.user_Quick_Login(params[1],
								params[2], params[3], params[4], params[5], params[6]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Quick_Login(params[1],
								params[2], params[3], params[4], params[5], params[6]);
					}
				}
				break;
			// Three arguments after the code. This label sits between 16711701 and 16711702, which
			// does not affect matching.
			case 16711735:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_wechat_Order(params[1], params[2], params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_wechat_Order(params[1], params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.sys_wechat_Order(params[1], params[2], params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_wechat_Order(params[1], params[2], params[3]);
					}
				}
				break;
			// Reads params[1..4]. Code 16711712 calls a same-named wrapper method with six
			// arguments.
			case 	16711702:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_Alipy_Order(params[1],
							params[2], params[3], params[4]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_Alipy_Order(params[1],
								params[2], params[3], params[4]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.sys_Alipy_Order(params[1],
								params[2], params[3], params[4]);
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_Alipy_Order(params[1],
								params[2], params[3], params[4]);
					}
					
				}
				break;
				
				
			// Only TAG 16711681 makes a call. Under any other TAG, 16711687 included, bean stays
			// null and the listener receives BeanParent(-1).
			case 	16711708: 
				
				if (AppConfig.TAG==16711681) {

					bean = HttpInterfaceWrap_Welvitec.sys_QQ_Wallet_Order(params[1],
							params[2], params[3], params[4]);
				}
				break;
			// Reads params[1] and params[2].
			case  16711703:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_BindMobile(params[1],
							params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_BindMobile(params[1],
								params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_BindMobile(params[1],
								params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_BindMobile(params[1],
								params[2]);
					}
				}
				break;
			// Three arguments after the code.
			case  16711704:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_ChangePass(params[1],
							params[2], params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_ChangePass(params[1],
								params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_ChangePass(params[1],
								params[2], params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_ChangePass(params[1],
								params[2], params[3]);
					}
				}
				break;
			// Two arguments, params[1] and params[2].
			case  16711705:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_UploadAvatar(params[1],params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_UploadAvatar(params[1],params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_UploadAvatar(params[1],params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_UploadAvatar(params[1],params[2]);
					}
				}
				break;

			// One argument.
			case  16711706:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_getMobile(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_getMobile(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_getMobile(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_getMobile(params[1]);
					}
				}
				break;

			// Three arguments after the code.
			case  16711730:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_ticket(params[1],params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_ticket(params[1],params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_ticket(params[1],params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_ticket(params[1],params[2],params[3]);
					}
				}
				break;
			// Reads params[1..4], so five elements are needed.
			case  16711707:  
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_Tenpay_Order(params[1],
							params[2], params[3], params[4]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_Tenpay_Order(params[1],
								params[2], params[3], params[4]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.sys_Tenpay_Order(params[1],
								params[2], params[3], params[4]);
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_Tenpay_Order(params[1],
								params[2], params[3], params[4]);
					}
				}
				break;

			// Two arguments after the code.
			case  16711709:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_outsite_login(params[1],
							params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_outsite_login(params[1],
								params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_outsite_login(params[1],
								params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_outsite_login(params[1],
								params[2]);
					}
				}
				break;

			// Reads params[1] through params[7], the longest argument list in the switch, so eight
			// elements are required.
			case  16711710:
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_bind_user(params[1],
							params[2],params[3], params[4], params[5], params[6], params[7]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_bind_user(params[1],
								params[2],params[3], params[4], params[5], params[6], params[7]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_bind_user(params[1],
								params[2],params[3], params[4], params[5], params[6], params[7]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_bind_user(params[1],
								params[2],params[3], params[4], params[5], params[6], params[7]);
					}
				}
				break;

			// One argument after the code.
			case  16711711:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_get_alipay_info(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_get_alipay_info(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_get_alipay_info(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_get_alipay_info(params[1]);
					}
				}
				break;
			// Uses the same wrapper method name as code 16711702, but with six arguments, so
			// params needs seven elements. Java picks the overload by argument count.
			case  16711712:
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_Alipy_Order(params[1],
							params[2], params[3], params[4], params[5], params[6]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_Alipy_Order(params[1],
								params[2], params[3], params[4], params[5], params[6]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.sys_Alipy_Order(params[1],
								params[2], params[3], params[4], params[5], params[6]);
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_Alipy_Order(params[1],
								params[2], params[3], params[4], params[5], params[6]);
					}
				}
				break;
			// Reads params[1..6], seven elements in all.
			case  16711733:
				 
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_SysPresent(params[1],
							params[2],params[3], params[4], params[5], params[6]);
				}else	{
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_SysPresent(params[1],
								params[2],params[3], params[4], params[5], params[6]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_SysPresent(params[1],
								params[2],params[3], params[4], params[5], params[6]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_SysPresent(params[1],
								params[2],params[3], params[4], params[5], params[6]);
					}
				}
				break;
			// Three arguments after the code.
			case  16711713:
				 
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_Sms_Order(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_Sms_Order(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) { 
						bean = HttpInterfaceWrap_redbook.sys_Sms_Order(params[1],
								params[2],params[3]); 
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_Sms_Order(params[1],
								params[2],params[3]);
					}
				}
				break;
			// No arguments are read, so {"16711714"} is a complete call.
			case  16711714:
				 
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_price();
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_price();
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.sys_price();
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_price();
					}
				}
				break;
			// Reads params[1..4].
			case  16711717:
				 
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_ct_sms_Order(params[1],
							params[2],params[3],params[4]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_ct_sms_Order(params[1],
								params[2],params[3],params[4]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.sys_ct_sms_Order(params[1],
								params[2],params[3],params[4]);
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_ct_sms_Order(params[1],
								params[2],params[3],params[4]);
					}
				}
				break;
			// Reads params[1..4], like 16711717.
			case  16711716:
				 
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_cm_sms_pre_order(params[1],
							params[2],params[3],params[4]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_cm_sms_pre_order(params[1],
								params[2],params[3],params[4]);
					}else if (AppConfig.TAG==16711686) { 
						bean = HttpInterfaceWrap_redbook.sys_cm_sms_pre_order(params[1],
								params[2],params[3],params[4]);
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_cm_sms_pre_order(params[1],
								params[2],params[3],params[4]);
					}
				}
				break;
			// Codes 16711718 through 16711722 each read three arguments after the code. Their
			// labels appear out of numeric order.
			case  16711718:
				 
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_pay_log(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_pay_log(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_pay_log(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_pay_log(params[1],
								params[2],params[3]);
					}
				}
				break;
				
			case  16711719:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_cost_log(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_cost_log(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_cost_log(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_cost_log(params[1],
								params[2],params[3]);
					}
				}
				break;
			case  16711721:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_reward_log(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_reward_log(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_reward_log(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_reward_log(params[1],
								params[2],params[3]);
					}
				}
				break;
			case  16711720:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_comment_log(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_comment_log(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_comment_log(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_comment_log(params[1],
								params[2],params[3]);
					}
				}
				break;
			case  16711722:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_ticket_log(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_ticket_log(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_ticket_log(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_ticket_log(params[1],
								params[2],params[3]);
					}
				}
				break;
			// One argument after the code.
			case  16711723:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.book_cover_info(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.book_cover_info(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.book_cover_info(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.book_cover_info(params[1]);
					}
				}
				break;
			// Three arguments after the code.
			case  16711724:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.book_comment_list(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.book_comment_list(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.book_comment_list(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.book_comment_list(params[1],
								params[2],params[3]);
					}
				}
				break;
			// Reads params[1..4] under every TAG.
			case  16711725:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.store_search(params[1],
							params[2],params[3],params[4]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.store_search(params[1],
								params[2],params[3],params[4]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.store_search(params[1],
								params[2],params[3],params[4]);
						
					}else if (AppConfig.TAG==16711686) {
						
						bean = HttpInterfaceWrap_redbook.store_search(params[1],
								params[2],params[3],params[4]);
					}else {
						bean = HttpInterfaceWrap_Xs8.store_search(params[1],
								params[2],params[3],params[4]);
					}
				}
				break;
			// Welvitec, Zonghe and Xs8 always read params[1..3]. Only redbook has a shorter form.
			case  16711726:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.store_top(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.store_top(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						// Lets redbook callers pass just the code. {"16711726"} calls store_top(),
						// and {"16711726","a","b","c"} calls the three-argument form. A length of
						// 2 or 3 still reads params[3] and throws ArrayIndexOutOfBoundsException.
						if (params.length>1) {
							bean = HttpInterfaceWrap_redbook.store_top(params[1],
									params[2],params[3]);
						}
						else{
							bean = HttpInterfaceWrap_redbook.store_top();
						}
					}else {
						bean = HttpInterfaceWrap_Xs8.store_top(params[1],
								params[2],params[3]);
					}
				}
				break;
			case  16711727:  
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.store_category(params[1],
							params[2],params[3],params[4]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.store_category(params[1],
								params[2],params[3],params[4]);
					}else if (AppConfig.TAG==16711686) {
						// Same length test as 16711726. {"16711727"} calls store_category(), and
						// any longer array must have five elements because params[4] is read.
						if (params.length>1) {
							bean = HttpInterfaceWrap_redbook.store_category(params[1],
									params[2],params[3],params[4]);
						}
						else{
							bean = HttpInterfaceWrap_redbook.store_category();
						}
					}else {
						bean = HttpInterfaceWrap_Xs8.store_category(params[1],
								params[2],params[3],params[4]);
					}
				}
				break;


			// No arguments are read.
			case  16711728:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.store_hotTags();
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.store_hotTags();
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.store_hotTags();
					}else {
						bean = HttpInterfaceWrap_Xs8.store_hotTags();
					}
				}
				break;
			// One argument after the code.
			case  16711729:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.store_home(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.store_home(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.store_home(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.store_home(params[1]);
					}
				}
				break;
			// Reads params[1..4].
			case  16711731:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_replycomment(params[1],
							params[2],params[3],params[4]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_replycomment(params[1],
								params[2],params[3],params[4]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_replycomment(params[1],
								params[2],params[3],params[4]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_replycomment(params[1],
								params[2],params[3],params[4]);
					}
				}
				break;

			// One argument after the code.
			case  16711732:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_Myticket(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Myticket(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Myticket(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Myticket(params[1]);
					}
				}
				break;

			// Three arguments after the code.
			case  16711734:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.sys_uniStore_Order(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.sys_uniStore_Order(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.sys_uniStore_Order(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.sys_uniStore_Order(params[1],
								params[2],params[3]);
					}
				}
				break;

			case 16711759:
				// Only TAG 16711682 makes a call, and only on the Xs8 wrapper. Under any other
				// TAG, including the four that choose wrappers elsewhere, bean stays null and the
				// listener receives BeanParent(-1).
				if (AppConfig.TAG==16711682) {
					
					bean = HttpInterfaceWrap_Xs8.comic_List(params[1],
							params[2],params[3]);
				}
				
				break;
				
			case 16711760:
				// Same TAG 16711682 gate; reads only params[1].
				if (AppConfig.TAG==16711682) {
					
					bean = HttpInterfaceWrap_Xs8.comic_detail(params[1]);
				}
				
				break;
				
			case 16711763:
				// Same TAG 16711682 gate; reads params[1] and params[2].
				if (AppConfig.TAG==16711682) {
					
					bean = HttpInterfaceWrap_Xs8.comic_reader_info(params[1],params[2]);
				}
				
				break;
				
			// Three arguments after the code.
			case  16711737:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_premium_list(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_premium_list(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_premium_list(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_premium_list(params[1],
								params[2],params[3]);
					}
				}
				break;
				
			// AppConfig.TAG is not consulted, so every TAG calls the Xs8 wrapper.
			case 16711736:
				bean = HttpInterfaceWrap_Xs8.getAllTheBookInfos(params[1]);
				break;
			// Two arguments after the code.
			case 16711739:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					
					bean = HttpInterfaceWrap_Welvitec.user_sign_on(params[1], params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_sign_on(params[1], params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_sign_on(params[1], params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_sign_on(params[1], params[2]);
					}
				}
				break;
				

			// Reads params[1] and params[2].
			case  16711738:
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.Sys_Mobile_Verify(params[1],
							params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.Sys_Mobile_Verify(params[1],
							params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.Sys_Mobile_Verify(params[1],
							params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.Sys_Mobile_Verify(params[1],
								params[2]);
					}
				}
				break;
			// The wrapper's return value is not assigned in any branch, so bean stays null.
			// Whatever the server answers, the listener receives BeanParent(-1), and the -4023
			// check never applies.
			case  16711740:
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					HttpInterfaceWrap_Welvitec.User_bind_bd_push(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						HttpInterfaceWrap_Zonghe.User_bind_bd_push(params[1],
							params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						HttpInterfaceWrap_redbook.User_bind_bd_push(params[1],
							params[2],params[3]);
					}
					else {
						HttpInterfaceWrap_Xs8.User_bind_bd_push(params[1],
								params[2],params[3]);
					}
				}
				break;
			// One argument after the code.
			case  16711741: 
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.comment_general(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.comment_general(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.comment_general(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.comment_general(params[1]);
					}
				}
				break;
			// Two arguments after the code.
			case  16711742:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.comment_post(params[1],
							params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.comment_post(params[1],
								params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.comment_post(params[1],
								params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.comment_post(params[1],
								params[2]);
					}
				}
				break;
			// Two arguments after the code.
			case  16711743: 
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.comment_works(params[1], params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.comment_works(params[1], params[2]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.comment_works(params[1], params[2]);
					}else {
						bean = HttpInterfaceWrap_Xs8.comment_works(params[1], params[2]);
					}
				}
				break;
				


			// Reads params[1..5], so six elements are needed.
			case 16711744: 
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.getAuthorRing(params[1],
							params[2],params[3],params[4],params[5]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.getAuthorRing(params[1],
								params[2],params[3],params[4],params[5]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.getAuthorRing(params[1],
								params[2],params[3],params[4],params[5]);
					}else {
						bean = HttpInterfaceWrap_Xs8.getAuthorRing(params[1],
								params[2],params[3],params[4],params[5]);
					}
				}
				break;
				
			// Three arguments after the code.
			case 16711745: 
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.user_authorRingComment(params[1],
							params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_authorRingComment(params[1],
								params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_authorRingComment(params[1],
								params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_authorRingComment(params[1],
								params[2],params[3]);
					}
				}
				break; 
			// Codes 16711746, 16711747 and 16711748 each read params[1..3], with the same four-way
			// split.
			case 16711746:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.getUserConcern(params[1], params[2], params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.getUserConcern(params[1], params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.getUserConcern(params[1], params[2], params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.getUserConcern(params[1], params[2], params[3]);
					}
				}
				break;
			case 16711747:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.addUserConcern(params[1], params[2], params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.addUserConcern(params[1], params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.addUserConcern(params[1], params[2], params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.addUserConcern(params[1], params[2], params[3]);
					}
				}
				break;
				
				
			case 16711748:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.delUserConcern(params[1], params[2], params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.delUserConcern(params[1], params[2], params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.delUserConcern(params[1], params[2], params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.delUserConcern(params[1], params[2], params[3]);
					}
				}
				break;
				
			// One argument after the code.
			case 16711749:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) { 

					bean = HttpInterfaceWrap_Welvitec.user_Info(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Info(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Info(params[1]);
					}else {
						bean = HttpInterfaceWrap_Xs8.user_Info(params[1]);
					}
				}
				break;
				
			// No arguments. For TAGs 16711685 and 16711686, codes 16711755, 16711761 and 16711762
			// also end up calling this same getHomeAd.
			case 16711750:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {  

					bean = HttpInterfaceWrap_Welvitec.getHomeAd();
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.getHomeAd();
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.getHomeAd();
					}else {
						bean = HttpInterfaceWrap_Xs8.getHomeAd();
					}
				}
				break;
				
			// Three arguments after the code.
			case 16711751:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.comment_book(params[1],params[2],params[3]);
				}else {
					
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.comment_book(params[1],params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.comment_book(params[1],params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.comment_book(params[1],params[2],params[3]);
					}
					
				}
				break;
				
			// Three arguments after the code.
			case 16711752:
				
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.userinfo_book_comment(params[1],params[2],params[3]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.userinfo_book_comment(params[1],params[2],params[3]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.userinfo_book_comment(params[1],params[2],params[3]);
					}else {
						bean = HttpInterfaceWrap_Xs8.userinfo_book_comment(params[1],params[2],params[3]);
					}
				}
				break;
				
			case 16711753:

				// TAG 16711686 also uses the Welvitec wrapper here. TAG 16711685 and all others
				// make no call and get -1.
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687||AppConfig.TAG==16711686) {

					bean = HttpInterfaceWrap_Welvitec.sys_url();
				} 
				break;
				 
			// Only a two-way split: TAGs 16711685 and 16711686 fall through to the Xs8 wrapper
			// here.
			case 16711754:
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {

					bean = HttpInterfaceWrap_Welvitec.getRecommend();
				}else {
					bean = HttpInterfaceWrap_Xs8.getRecommend();
				}
				break;
				
			// Welvitec and Xs8 call getSplashAd. Zonghe and redbook return their getHomeAd result
			// instead, the same call as code 16711750.
			case 16711755:
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					
					bean = HttpInterfaceWrap_Welvitec.getSplashAd();
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.getHomeAd();
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.getHomeAd();
					}else{
						bean = HttpInterfaceWrap_Xs8.getSplashAd();
					}
				}
				break;
	
				case 16711756:
				// The method differs per wrapper: Welvitec calls user_PunchList, Zonghe and redbook
				// call user_Punch (the same call as code 16711691), and Xs8 calls user_Punch_List.
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					
					bean = HttpInterfaceWrap_Welvitec.user_PunchList(params[1]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.user_Punch(params[1]);
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.user_Punch(params[1]);
					}else{
						bean = HttpInterfaceWrap_Xs8.user_Punch_List(params[1]);
					}
				}
				break;

			case 16711762:
				// Welvitec reads params[1..3] but Xs8 reads params[1..2]. Zonghe and redbook ignore
				// the arguments and return getHomeAd.
				if (AppConfig.TAG==16711681 || AppConfig.TAG == 16711687) {
					
					bean = HttpInterfaceWrap_Welvitec.getMobileStatusBean(params[1], params[2], params[3]);
				}else {
					if (AppConfig.TAG == 16711685) {
						bean = HttpInterfaceWrap_Zonghe.getHomeAd();
					}else if (AppConfig.TAG == 16711686) {
						bean = HttpInterfaceWrap_redbook.getHomeAd();
					}else{
						bean = HttpInterfaceWrap_Xs8.getMobileStatusBean(params[1], params[2]);
					}
				}
				break;
				
			// Welvitec and Xs8 both read params[1] and params[2]. Zonghe and redbook ignore any
			// arguments and return getHomeAd, as in 16711762.
			case 16711761:
				if (AppConfig.TAG==16711681||AppConfig.TAG==16711687) {
					
					bean = HttpInterfaceWrap_Welvitec.getMobileSendStatusBean(params[1], params[2]);
				}else {
					if (AppConfig.TAG==16711685) {
						bean = HttpInterfaceWrap_Zonghe.getHomeAd();
					}else if (AppConfig.TAG==16711686) {
						bean = HttpInterfaceWrap_redbook.getHomeAd();
					}else{
						bean = HttpInterfaceWrap_Xs8.getMobileSendStatusBean(params[1], params[2]);
					}
				}
				break;
				
				//获取栏目
				case 16711757:  
					// Same two-way split: only Welvitec or Xs8.
					if (AppConfig.TAG==16711681 || AppConfig.TAG == 16711687) {
						
						bean = HttpInterfaceWrap_Welvitec.GetCategoryList();
					}else {
						bean = HttpInterfaceWrap_Xs8.GetCategoryList();
					}
					break;
					
				//获取排行榜
				case 16711758:
					// Same two-way split: only Welvitec or Xs8.
					if (AppConfig.TAG==16711681 || AppConfig.TAG == 16711687) {
						
						bean = HttpInterfaceWrap_Welvitec.GetTopList();
					}else {
						
						bean = HttpInterfaceWrap_Xs8.GetTopList();
					}
					break;
			// Any parsed code without a label throws here on the worker thread, so onPostExecute
			// never runs and the listener is not called.
			default:
				throw new RuntimeException("请求的ID不存在,请检查程序");
			}
		}
		
		
		// 错误码为 -4023 时 ,清除本地的 session 数据
		if(bean!=null&&bean.getErr_code()==-4023){
			// For example, a reply with err_code -4023 reaches the listener with err_code -1, the
			// same code a null result gets. Because this runs on the worker thread before
			// onPostExecute, the session is already deleted when the listener runs.
			bean.setErr_code(-1);
			DataCenterHelper.delSession( Xs8_Application.getGlobeContext());
		}

		// AsyncTask passes this value to onPostExecute on the UI thread.
		return bean;

	}
}
