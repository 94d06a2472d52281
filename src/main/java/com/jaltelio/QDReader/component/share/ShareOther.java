/*
 * Shares the item as text through the system chooser, using the title as both subject and chooser
 * heading, and reports success as soon as the chooser is launched, before the user picks a target.
 */
package com.jaltelio.QDReader.component.share;

import android.content.Intent;

public class ShareOther extends ShareBase {

    @Override
    public void doShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mShareItem.Title);
        // Description and URL are joined with no separator, so any spacing must already be at the
        // end of the description.
        shareIntent.putExtra(Intent.EXTRA_TEXT, mShareItem.Description + mShareItem.Url);
        ctx.startActivity(Intent.createChooser(shareIntent, mShareItem.Title));
        shareCompleted(true, null, mShareItem);
    }

}
