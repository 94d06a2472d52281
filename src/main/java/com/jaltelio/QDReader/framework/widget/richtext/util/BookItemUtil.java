/*
 * Renders a book card into a bitmap for rich text: cover, title, author and status. It inflates
 * the layout with no parent and fills it from a RichBookItem. It then forces a measure and layout
 * at the full screen width and a fixed height from length_120, and captures the view with
 * ViewCaptureUtil.
 */
package com.jaltelio.QDReader.framework.widget.richtext.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.core.util.ViewCaptureUtil;
import com.jaltelio.QDReader.framework.imageloader.ImagePathUtil;
import com.jaltelio.QDReader.framework.widget.R;
import com.jaltelio.QDReader.framework.widget.richtext.entity.RichBookItem;

public class BookItemUtil {

    /**
     * 将书籍item的布局转成bitmap
     */
    public static Bitmap getBookItemBitmap(Context context, RichBookItem richBookItem) {
        View layoutView = LayoutInflater.from(context).inflate(R.layout.richtext_book_item_new_layout, null);
        ImageView imageView = layoutView.findViewById(R.id.qdivCover);
        TextView tvBookName = layoutView.findViewById(R.id.tvBookName);
        TextView tvAuthorName = layoutView.findViewById(R.id.tvAuthorName);
        TextView tvCategory = layoutView.findViewById(R.id.tvCategory);

        //设置封面图标
        Bitmap buyBookimage = null;
        // The cover comes only from the bitmap cache keyed by the book's cover url, and nothing is
        // downloaded here. An uncached cover leaves the layout's default image, and a lookup error
        // is only printed.
        try {
            buyBookimage = QDBitmapManager.getBitmapFromCache(ImagePathUtil.getCoverUrl(richBookItem.BookId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (buyBookimage != null) {
            imageView.setImageBitmap(buyBookimage);
        }

        tvBookName.setText(richBookItem.BookName);
        tvAuthorName.setText(richBookItem.AuthorName);
        // The category view is given the book's status, not a category.
        tvCategory.setText(richBookItem.BookStatus);
        int screenWidth = DeviceUtil.getScreenWidthInPixels();
        int height = context.getResources().getDimensionPixelSize(R.dimen.length_120);

        // A view inflated without a parent has no size. It is measured with EXACTLY specs and laid
        // out at 0,0 so the capture has real dimensions; without this its width and height stay
        // zero.
        layoutView.measure(
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        layoutView.layout(0, 0, screenWidth, height);
        Bitmap viewBmp = ViewCaptureUtil.loadBitmapFromView(layoutView);
        return viewBmp;
    }
}
