/*
 * Activity that reads a comic id from its launch intent and, when the id is positive, shows a long
 * centered toast with it.
 */
package com.belveren.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.widget.Toast;

import com.jaltelio.QDReader.framework.widget.toast.QDToast;

public class ComicDirectory extends AppCompatActivity {
    public static final String EXT_COMIC_BOOKID = "bookId";
    public static final String EXT_COMIC_USERID = "userId";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private long bookId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // A missing extra gives -1, and a null intent leaves the field at 0; both fail the
            // check below, so no toast appears.
            bookId = getIntent().getLongExtra(EXT_COMIC_BOOKID, -1);
        }
        if (bookId > 0) {
            QDToast.showAtCenter(this, "漫画目录页 bookId =" + bookId, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
