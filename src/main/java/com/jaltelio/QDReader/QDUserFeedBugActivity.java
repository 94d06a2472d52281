/*
 * Collects user feedback: a contact field, a content field and up to three picked images shown in
 * fixed thumbnail slots. The add button opens a system image chooser, whose result is decoded to a
 * small bitmap and placed by nextSlot in the first free slot. imageCount is the shared count that
 * adding raises and deleting lowers. Tapping a thumbnail toggles its delete marker, and tapping a
 * marker hides the slot, clears its tag and lowers the count. Commit builds a QDFeedbackBugEntry
 * from the fields, device and app strings and the joined image tags, refuses it if either field is
 * empty, then locks the button and calls submitFeedback.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.bitmap.BitmapUtil;
import com.jaltelio.QDReader.component.entity.QDFeedbackBugEntry;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.core.tool.MediaStoreUtil;
import com.jaltelio.QDReader.widget.QDImageView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

/**
 * 意见反馈
 */
public class QDUserFeedBugActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText qqInput;
	private QDImageView backView;
	private Button commitButton;
	private EditText contentInput;
	private ImageView deleteFirst;
	private ImageView deleteSecond;
	private ImageView deleteThird;
	private TextView countText;
	private QDImageView firstImage;
	private QDImageView secondImage;
	private QDImageView thirdImage;
	private QDImageView addButton;
	/**
	 * Number of images in slots, from 0 to 3; the add button refuses a fourth, and the count label
	 * shows it as n/3.
	 */
	private int imageCount = 0;
	private String fileScheme = "file:";
	private QDFeedbackBugEntry feedbackInfo;
	/**
	 * Read from the isCrash extra; it picks crashTypeId instead of normalTypeId for the feedback
	 * entry.
	 */
	private boolean isCrash;
	private long activityId = 0;
	private static String appId = "YOUR_FEEDBACK_APP_ID";
	private static String normalTypeId = "1093582";
	private static String crashTypeId = "1155795";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feadback_bug);
		activityId = getIntent().getLongExtra("ActivityId", 0);
		isCrash = getIntent().getBooleanExtra("isCrash", false);
		// 是否登录
		if (!isLogin()) {
			Login();
		}
		qqInput = (EditText) findViewById(R.id.feadback_qq);
		backView = (QDImageView) findViewById(R.id.backTxt);
		backView.setOnClickListener(this);
		contentInput = (EditText) findViewById(R.id.feadback_questionedit);
		countText = (TextView) findViewById(R.id.icon_number);
		firstImage = (QDImageView) findViewById(R.id.feadback_icon1);
		firstImage.setOnClickListener(this);
		secondImage = (QDImageView) findViewById(R.id.feadback_icon2);
		secondImage.setOnClickListener(this);
		thirdImage = (QDImageView) findViewById(R.id.feadback_icon3);
		thirdImage.setOnClickListener(this);
		addButton = (QDImageView) findViewById(R.id.feadback_add);
		addButton.setOnClickListener(this);
		deleteFirst = (ImageView) findViewById(R.id.icon_delete1);
		deleteFirst.setOnClickListener(this);
		deleteSecond = (ImageView) findViewById(R.id.icon_delete2);
		deleteSecond.setOnClickListener(this);
		deleteThird = (ImageView) findViewById(R.id.icon_delete3);
		deleteThird.setOnClickListener(this);
		commitButton = (Button) findViewById(R.id.commit);
		commitButton.setOnClickListener(this);

	}

	/**
	 * 显示选择的图片并更新图片计数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {

		switch (requestCode) {
		case 202:
			if (resultCode == RESULT_OK) {
				// A missing intent or URI leaves imgPath as an empty string.
				Uri selectedImage = imageReturnedIntent != null ? imageReturnedIntent
						.getData() : null;
				String imgPath = "";
				if (selectedImage != null)
					imgPath = MediaStoreUtil.getPath(this, selectedImage);

				// Both sizes are 55dp converted to pixels for the decode request.
				int width = DpUtil.dp2px(this, 55f);
				int height = DpUtil.dp2px(this, 55f);
				Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(imgPath, width, height);
				if (null != bitmap && !bitmap.isRecycled()) {
					// The count rises only when a bitmap decodes, so a failed pick takes no slot.
					// The first empty slot (1, 2 or 3) takes the image; filled slots stay shown.
					imageCount++;
					switch (nextSlot()) {
					case 1:
						firstImage.setImageBitmap(bitmap);
						firstImage.setVisibility(View.VISIBLE);
						// With a single image, only slot 1 is left showing.
						if (imageCount == 1) {
							secondImage.setVisibility(View.GONE);
							thirdImage.setVisibility(View.GONE);
						}
						updateImageCount(imageCount);
						attachImage(imgPath, firstImage.getId());
						break;
					case 2:
						secondImage.setImageBitmap(bitmap);
						// Filling slot 2 or 3 also makes the earlier slots visible.
						firstImage.setVisibility(View.VISIBLE);
						secondImage.setVisibility(View.VISIBLE);
						updateImageCount(imageCount);
						attachImage(imgPath, secondImage.getId());
						break;
					case 3:
						thirdImage.setImageBitmap(bitmap);
						firstImage.setVisibility(View.VISIBLE);
						secondImage.setVisibility(View.VISIBLE);
						thirdImage.setVisibility(View.VISIBLE);
						updateImageCount(imageCount);
						attachImage(imgPath, thirdImage.getId());
						break;
					}
				}
			}

		}
	}

	private int nextSlot() {
		// Worked case: with images in slots 1, 2 and 3, deleting slot 2 leaves imageCount at 2.
		// The next add raises it to 3; slot 1 is visible and slot 2 is gone, so 2 is returned and
		// the gap is refilled. A count of 1 always means slot 1.
		if (imageCount == 1 || firstImage.getVisibility() != View.VISIBLE)
			return 1;
		return secondImage.getVisibility() != View.VISIBLE ? 2 : 3;
	}

	/**
	 * 更新当前图片个数
	 */
	private void updateImageCount(int count) {
		// For example, a count of 2 shows 2/3.
		countText.setText(count + "/3");
	}

	private void attachImage(String path, int id) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backTxt:
			finish();
			break;
		case R.id.feadback_add:
			// Adding is refused with a toast once three images are present.
			if (imageCount >= 3) {
				QDToast.show(this, getString(R.string.iconpromit),
						Toast.LENGTH_LONG);
			} else {
				openImagePicker();
			}
			break;
		case R.id.commit:
			// The entry is rebuilt before the empty check, so it reflects the current fields even
			// when the commit is refused.
			buildFeedbackInfo();
			if (isInputEmpty()) {
				QDToast.show(this, getString(R.string.contentassert),
						Toast.LENGTH_LONG);
				break;
			}
			// The button is relabelled and made unclickable before submitting, so a second tap
			// cannot start another submission.
			commitButton.setText(getString(R.string.tijiaozhong));
			commitButton.setClickable(false);
			submitFeedback();
			break;
		default:
			// Any other view goes through both methods. Each matches only its own ids, so a delete
			// marker is handled by deleteIcon and a thumbnail by toggleIcon.
			deleteIcon(view.getId());
			toggleIcon(view.getId());
			break;
		}
	}

	/**
	 * 打开图片选择器
	 */
	public void openImagePicker() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
		photoPickerIntent.setType("image/*");
		Intent chooserIntent = Intent.createChooser(photoPickerIntent, "选择图片");
		startActivityForResult(chooserIntent, 202);
	}

	private void submitFeedback() {
	}

	/**
	 * 删除图片，同时更新图片计数
	 */
	private void removeImage(int id) {
		// When the count reaches 0, every slot and marker is hidden, so the next add starts again
		// from slot 1.
		imageCount--;
		if (imageCount == 0) {
			firstImage.setVisibility(View.GONE);
			secondImage.setVisibility(View.GONE);
			thirdImage.setVisibility(View.GONE);
			deleteFirst.setVisibility(View.GONE);
			deleteSecond.setVisibility(View.GONE);
			deleteThird.setVisibility(View.GONE);
		}
		updateImageCount(imageCount);
	}

	/**
	 * 删除已经添加的图标，同时更新图片和标记显示
	 */
	private void deleteIcon(int id) {
		switch (id) {
		case R.id.icon_delete1:
			firstImage.setVisibility(View.GONE);
			deleteFirst.setVisibility(View.GONE);
			// Clearing the tag drops this slot from buildImageTags.
			firstImage.setTag(null);
			removeImage(firstImage.getId());
			break;
		case R.id.icon_delete2:
			secondImage.setVisibility(View.GONE);
			deleteSecond.setVisibility(View.GONE);
			secondImage.setTag(null);
			removeImage(secondImage.getId());
			break;
		case R.id.icon_delete3:
			thirdImage.setVisibility(View.GONE);
			deleteThird.setVisibility(View.GONE);
			thirdImage.setTag(null);
			removeImage(thirdImage.getId());
			break;
		}
	}

	/**
	 * 切换已添加图片的删除标记显示
	 */
	private void toggleIcon(int id) {
		switch (id) {
		case R.id.feadback_icon1:
			// Each tap shows the marker if it is gone and hides it otherwise.
			if (deleteFirst.getVisibility() == View.GONE)
				deleteFirst.setVisibility(View.VISIBLE);
			else
				deleteFirst.setVisibility(View.GONE);
			break;
		case R.id.feadback_icon2:
			if (deleteSecond.getVisibility() == View.GONE)
				deleteSecond.setVisibility(View.VISIBLE);
			else
				deleteSecond.setVisibility(View.GONE);
			break;
		case R.id.feadback_icon3:
			if (deleteThird.getVisibility() == View.GONE)
				deleteThird.setVisibility(View.VISIBLE);
			else
				deleteThird.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 检测输入是否有空项
	 */
	private boolean isInputEmpty() {
		// Both the contact and the content text are required; text made only of spaces counts as
		// filled.
		return qqInput.getText().toString().isEmpty()
				|| contentInput.getText().toString().isEmpty();
	}

	/**
	 * 构造反馈信息
	 */
	private void buildFeedbackInfo() {
		feedbackInfo = new QDFeedbackBugEntry(null, contentInput.getText()
				.toString(), appId, isCrash ? crashTypeId : normalTypeId, null, null, null,
				getDeviceInfo(), qqInput.getText().toString(), QDAppInfo.getInstance()
						.getIMEI(), buildImageTags(), getAppInfo());

	}

	private String getDeviceInfo() {
		// Joins model, SDK and release with commas; for example, model X on SDK 28 with release 9
		// gives X,28,9.
		return String.format("%s%s%s%s%s", Build.MODEL, ",",
				Build.VERSION.SDK, ",",
				Build.VERSION.RELEASE);
	}

	private String getAppInfo() {
		// Gives the R.string.qidian_read label, a space, then the version name and build code,
		// with the R.string.ceshiban label added inside the brackets on debug builds. For example,
		// version 1.0 build 5 gives label 1.0(Build 5).
		return getString(R.string.qidian_read)
				+ " "
				+ QDAppInfo.getInstance().getVersionName() + "(Build "
				+ QDAppInfo.getInstance().getVersionCode()
				+ (QDAppInfo.getInstance().isDebug() ? getString(R.string.ceshiban)
						: "") + ")";
	}

	/**
	 * 用"|"拼接已添加图片的tag
	 */
	public String buildImageTags() {
		// For example, tags a and c with slot 2 empty give a|c; with no tags the result is an
		// empty string.
		StringBuilder temp = new StringBuilder();
		if (firstImage.getTag() != null) {
			temp.append(String.valueOf(firstImage.getTag()));
		}
		if (secondImage.getTag() != null) {
			// The separator is added only after earlier content, so the result never starts with
			// |.
			if (temp.length() > 0)
				temp.append("|");
			temp.append(String.valueOf(secondImage.getTag()));
		}
		if (thirdImage.getTag() != null) {
			if (temp.length() > 0)
				temp.append("|");
			temp.append(String.valueOf(thirdImage.getTag()));
		}
		return temp.toString();
	}
}
