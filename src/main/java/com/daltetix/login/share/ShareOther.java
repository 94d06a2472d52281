/*
 * Shares the item's title, plus its description and link, through the system chooser.
 */
package com.daltetix.login.share;

import android.content.Intent;

public class ShareOther extends ShareBase {
	
	public ShareOther(){}

    @Override
    public void doShare() {
    	Intent intent = new Intent(Intent.ACTION_SEND);
		 intent.setType("text/*"); 
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		 intent.putExtra(Intent.EXTRA_SUBJECT, mShareItem.Title);
		 intent.putExtra(Intent.EXTRA_TEXT, mShareItem. Description+ mShareItem.Url);
		 ctx.startActivity(Intent.createChooser(intent, mShareItem.Title));  
		 // Reports success as soon as the chooser starts, whatever the user picks.
		 shareCompleted(true,null,mShareItem);
    }

}
