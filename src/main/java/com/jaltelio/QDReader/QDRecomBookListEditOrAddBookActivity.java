/*
 * Collects a short text for one book and sends it to the book list API as an add, an edit or a
 * removal. Which of these Done sends depends on listType. Each request runs through a
 * DoneCallback, which either closes the screen with RESULT_OK or turns Done back on and shows the
 * error. The word counter updates on every change to the text, but the 150 limit is checked only
 * when Done is pressed.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/**
 * Adds a book to one of the reader's book lists (recomBookListType 1), or changes the words on a
 * book already in it (3), where the book can also be taken out of the list. The words may be
 * empty, and hold at most 150 characters. Done closes with RESULT_OK; an add made right after the
 * list was made from a book's page (openFrom 101) opens the list instead.
 */
public class QDRecomBookListEditOrAddBookActivity extends BaseActivity implements View.OnClickListener {
    private static final int WORD_MAX_LENGTH = 150;

    /**
     * Only 3 means edit. Any other value, including the default 1, is treated as an add.
     */
    private int listType;
    private long bookId;
    private long bookListId;
    private int openFrom;
    /**
     * Not used here except to pass to the list's detail screen after an add from openFrom 101.
     */
    private boolean createBookListSuccess;

    private TextView doneButton;
    private EditText wordInput;
    private TextView wordLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_recom_book_list_edit_or_add_book_layout);

        Intent intent = getIntent();
        listType = intent.getIntExtra("recomBookListType", 1);
        bookId = intent.getLongExtra("QDBookID", 0);
        bookListId = intent.getLongExtra("BooklistId", 0);
        // Defaults to 102 when missing. Only 101 changes what a successful add does.
        openFrom = intent.getIntExtra("openFrom", 102);
        createBookListSuccess = intent.getBooleanExtra("CreateBookListSuccess", false);

        ((TextView) findViewById(R.id.tvTitle)).setText(listType == 3 ? R.string.booklist_edit_book_title : R.string.booklist_add_book_title);
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(bookId);
        ((TextView) findViewById(R.id.tvBookName)).setText(book == null ? "" : book.BookName);

        findViewById(R.id.tvBackBtn).setOnClickListener(this);
        doneButton = (TextView) findViewById(R.id.tvDone);
        doneButton.setOnClickListener(this);
        View remove = findViewById(R.id.btnRemoveBook);
        remove.setVisibility(listType == 3 ? View.VISIBLE : View.GONE);
        remove.setOnClickListener(this);

        wordInput = (EditText) findViewById(R.id.etRecomWord);
        wordLimit = (TextView) findViewById(R.id.tvWordLimit);
        String word = intent.getStringExtra("recomWord");
        wordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLimit(s.length());
            }
        });
        // The watcher is added before this setText, so the preset text and every later edit update
        // the counter.
        wordInput.setText(word == null ? "" : word);
        // Called directly as well, so the counter is set even if setting the text fires no change
        // event.
        updateLimit(wordInput.getText().length());
    }

    private void updateLimit(int length) {
        // For example, 12 characters makes the format receive 12 and 150.
        wordLimit.setText(String.format(getString(R.string.recombooklist_input_length), length, WORD_MAX_LENGTH));
        // Red only above the limit: at 150 characters the counter keeps its normal colour, while
        // 151 turns it red. Typing past 150 is not blocked.
        wordLimit.setTextColor(getResources().getColor(length > WORD_MAX_LENGTH ? R.color.color_ff3655 : R.color.color_77000000));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvBackBtn) {
            finish();
        } else if (id == R.id.tvDone) {
            // The check runs on the trimmed text. For example, 150 characters plus one trailing
            // space show 151 in red, yet pass here and are sent as 150.
            String word = wordInput.getText().toString().trim();
            if (word.length() > WORD_MAX_LENGTH) {
                QDToast.show(this, getString(R.string.booklist_word_long_notice), QDToast.LENGTH_SHORT);
                return;
            }
            // Stays disabled until a DoneCallback reports failure; on success the screen closes
            // instead.
            doneButton.setEnabled(false);
            if (listType == 3) {
                // An edit passes false, so it never opens the list's detail screen, even when
                // openFrom is 101.
                BookListApi.editBookInList(this, bookListId, bookId, word, new DoneCallback(false));
            } else {
                BookListApi.addBookToList(this, bookListId, bookId, word, new DoneCallback(true));
            }
        } else if (id == R.id.btnRemoveBook) {
            doneButton.setEnabled(false);
            // A removal also passes false and ends the same way an edit does.
            BookListApi.deleteBookFromList(this, bookListId, bookId, new DoneCallback(false));
        }
    }

    /** Closes the screen when the server agrees; shows its words when it doesn't. */
    private class DoneCallback extends QDHttpCallBack {
        /**
         * True only for an add; it decides whether a 101 opening shows the list after success.
         */
        private final boolean added;

        DoneCallback(boolean added) {
            this.added = added;
        }

        @Override
        public void onSuccess(QDHttpResp resp) {
            JSONObject json = resp.getJson();
            // A reply without JSON, or whose code is missing (read as -1) or not 0, counts as a
            // failure even though the request itself succeeded.
            if (json == null || json.optInt("code", -1) != 0) {
                doneButton.setEnabled(true);
                QDToast.show(QDRecomBookListEditOrAddBookActivity.this,
                        json == null ? resp.getErrorMessage() : json.optString("msg"), QDToast.LENGTH_SHORT);
                return;
            }
            // The detail screen is opened before this one finishes. The result is still RESULT_OK,
            // so the caller sees the add.
            if (added && openFrom == 101) {
                showBooklistDetail(bookListId, createBookListSuccess, true);
            }
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onError(QDHttpResp resp) {
            // A transport failure turns Done back on so the reader can try again.
            doneButton.setEnabled(true);
            QDToast.show(QDRecomBookListEditOrAddBookActivity.this, resp.getErrorMessage(), QDToast.LENGTH_SHORT);
        }
    }
}
