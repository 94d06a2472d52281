/*
 * Popup shown for a note on a bookmark item: it displays the note text and offers edit, delete and
 * share. The constructor inflates its layout and passes it to the base class's init, which leads
 * to initView and initListener. Setting the item through setBookMarkItem stores it and copies its
 * Description into the text view. Button clicks are forwarded with the stored item to the listener
 * set by setOnNoteClickListener.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;
import com.jaltelio.QDReader.readerengine.R;

public class QDNotePopView extends QDBasePopView implements View.OnClickListener
{

    private MessageTextView noteText;
    private TextView editText;
    private TextView deleteText;
    private TextView shareText;

    /**
     * onClick calls this listener without a null check, so it must be set before the buttons are
     * used.
     */
    private OnEditModeNotePopClickListener noteClickListener;

    public QDNotePopView(Context context)
    {
        super(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.text_read_note_pop_view, null);
        init(layout);
    }

    @Override
    protected void initListener()
    {
        this.editText.setOnClickListener(this);
        this.deleteText.setOnClickListener(this);
        // The note text itself gets no click listener; only the three action buttons respond.
        this.shareText.setOnClickListener(this);
    }

    @Override
    protected void initView()
    {
        this.noteText = (MessageTextView) findViewById(R.id.note_text);
        this.editText = (TextView) findViewById(R.id.note_edit);
        this.deleteText = (TextView) findViewById(R.id.note_delete);
        this.shareText = (TextView) findViewById(R.id.note_share);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Each branch acts only when a bookmark item is set, so clicks made before setBookMarkItem
        // are ignored.
        if (id == R.id.note_edit)
        {
            if (super.bookMarkItem != null)
            {
                noteClickListener.onGoToNoteActivity(super.bookMarkItem);
                setCmfuTracker("textmarkeditnoteclick");
            }
        }
        else if (id == R.id.note_delete)
        {
            if (super.bookMarkItem != null)
            {
                noteClickListener.onNoteDelete(super.bookMarkItem);
                setCmfuTracker("textmarkdelnoteclick");
            }
        }
        else if (id == R.id.note_share)
        {
            if (super.bookMarkItem != null)
                noteClickListener.onGoToShare(super.bookMarkItem);
        }
    }

    private void setCmfuTracker(String tree)
    {
    }

    @Override
    public void setBookMarkItem(QDBookMarkItem model)
    {
        super.setBookMarkItem(model);
        // A null model is still stored in the base class, but the text view keeps whatever note it
        // showed before.
        if (model != null)
            this.noteText.setText(model.Description);
    }

    public void setOnNoteClickListener(OnEditModeNotePopClickListener listener)
    {
        this.noteClickListener = listener;
    }

    public interface OnEditModeNotePopClickListener
    {
        void onGoToNoteActivity(QDBookMarkItem bookMarkItem);

        void onNoteDelete(QDBookMarkItem bookMarkItem);

        void onGoToShare(QDBookMarkItem bookMarkItem);
    }
}
