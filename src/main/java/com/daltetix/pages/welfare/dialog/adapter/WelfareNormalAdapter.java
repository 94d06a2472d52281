/*
 * Binds each welfare ad item to its recycler row and picks the fields to show by the item's
 * runtime type: category, rank, tag, role or author. Rows are reused, so each branch rewrites or
 * clears every view it owns. Role rows also carry a voice-play button. Its view tag holds the play
 * state: 0 means idle and 1 means playing. Binding resets that state and stops the shared player
 * if the reused row was still playing. Tapping the button downloads the voice file on a pool
 * thread, plays it, and switches the icon to an animated GIF.
 */
package com.daltetix.pages.welfare.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.audio.ReadXMediaPlayer;
import com.daltetix.gsonobject.WelfareAdAuthor;
import com.daltetix.gsonobject.WelfareAdCategroy;
import com.daltetix.gsonobject.WelfareAdRank;
import com.daltetix.gsonobject.WelfareAdRole;
import com.daltetix.gsonobject.WelfareAdTag;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.welfare.CommonRecyclerAdapter;
import com.daltetix.pages.welfare.ViewHolder;
import com.ixlefen.library.http.QDHttpClient;

import java.io.File;
import java.util.List;

public class WelfareNormalAdapter extends CommonRecyclerAdapter {
    public WelfareNormalAdapter(Context context, List<?> datas, int layoutId,int type) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Object object) {
        // Items that match none of these types leave the row's views unchanged.
        if(object instanceof WelfareAdCategroy){
            WelfareAdCategroy item = (WelfareAdCategroy) object;
            holder.setText(R.id.item_title,item.cateCNName);
            holder.setText(R.id.item_desc, item.recommend);
            ImageView img = (ImageView) holder.itemView.findViewById(R.id.img);
            GlideLoaderUtil.load(img, BookApi.getCoverImageUrl(item.bookId), R.drawable.defaultcover, R.drawable.defaultcover);
        }else if(object instanceof WelfareAdRank){
            WelfareAdRank item = (WelfareAdRank) object;
            holder.setText(R.id.item_title,item.rankCNName);
            holder.setText(R.id.item_recommend, item.recommend);
            ImageView img = (ImageView) holder.itemView.findViewById(R.id.img);
            // With no books, any pending Glide load is cleared before the default cover is set, so
            // a late load from the row's previous item cannot overwrite it.
            if(null != item.bookList && item.bookList.size() > 0){
                GlideLoaderUtil.load(img, BookApi.getCoverImageUrl(item.bookList.get(0).bookId));
                holder.setText(R.id.item_book1,"1." + item.bookList.get(0).bookName);
                // Only the first two books appear, numbered "1." and "2.". A one-book list blanks
                // the second line so text from a reused row does not remain.
                if(item.bookList.size() > 1){
                    holder.setText(R.id.item_book2,"2." + item.bookList.get(1).bookName);
                }else{
                    holder.setText(R.id.item_book2,"");
                }
            }else{
                Glide.with((Context) mContext).clear(img);
                img.setImageResource(R.drawable.defaultcover);
                holder.setText(R.id.item_book1,"");
                holder.setText(R.id.item_book2,"");
            }
        }else if(object instanceof WelfareAdTag){
            WelfareAdTag item = (WelfareAdTag) object;
            holder.setText(R.id.item_title,item.tagName);
            holder.setText(R.id.item_recommend, item.recommend);
        }else if(object instanceof WelfareAdRole){
            WelfareAdRole item;
            // The final copy lets the click listener capture the role this row was bound to.
            final WelfareAdRole realItem = item = (WelfareAdRole)object;
            holder.setText(R.id.figure_name,item.roleName);
            holder.setText(R.id.bookname, item.bookName);
            holder.setText(R.id.typename, item.typeName);
            // A tag of 1 means this reused row was playing for its previous role. The shared
            // player is stopped before the tag is reset to 0 below, which would otherwise lose
            // that fact.
            if(Integer.valueOf(1).equals(holder.itemView.findViewById(R.id.soundplay).getTag())){
                ReadXMediaPlayer.getInstance(holder.itemView.getContext()).stop();
            }
            // Clearing first stops any running GIF request before the static play icon is shown.
            Glide.with((Context) mContext).clear((ImageView) holder.itemView.findViewById(R.id.play_img));
            ImageUtils.displayImage(R.drawable.sound_play,(ImageView) holder.itemView.findViewById(R.id.play_img),null);
            holder.itemView.findViewById(R.id.soundplay).setTag(0);
            holder.itemView.findViewById(R.id.soundplay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roleVoiceUrl = realItem.roleVoiceUrl;
                    String roleVoiceId = realItem.roleVoiceId;

                    // The tag is always set to 0 during binding, so the cast finds an Integer
                    // here.
                    int playState = ((Integer)v.getTag()).intValue();
                    if(0 ==playState ){
                        // If either the URL or the id is empty, the tap does nothing and the state
                        // stays 0.
                        if(!TextUtils.isEmpty(roleVoiceUrl) && !TextUtils.isEmpty(roleVoiceId)){
                                    // The path is the user's audio directory plus the id plus
                                    // ".sm3". For example, id "r7" becomes "<audioDir>r7.sm3", so
                                    // each role's voice is cached under its own id.
                                    final String filePath = QDPath.getAudioUserPath(QDUserManager.getInstance().getQDUserId()) + roleVoiceId + ".sm3";
                                    ThreadPool.getInstance(0).submit(new Runnable() {
                                        @Override
                                        public void run() {
                                            File file = new File(filePath);
                                            // Parent directories are created only when the file
                                            // does not exist yet. The download below runs in
                                            // either case because the client is built without
                                            // caching.
                                            if(!file.exists())file.getParentFile().mkdirs();
                                            QDHttpClient client = new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).setNoStore(true).build();
                                            // Playback starts only when the download reports
                                            // success and the file is present. Otherwise nothing
                                            // plays on this thread.
                                            if (client.download(roleVoiceUrl,filePath, true).isSuccess() && file.exists()) {
                                                ReadXMediaPlayer.getInstance(v.getContext()).playSercetAudio(v.getContext(), file,roleVoiceId);
                                            }
                                        }
                                    });
                                    // The GIF and the playing state are set right away on the UI
                                    // thread, while the download is still running.
                                    Glide.with((Context) mContext)
                                            .asGif()
                                            .load(R.drawable.sound_play_gif)
                                            .into((ImageView) holder.itemView.findViewById(R.id.play_img));
                                    v.setTag(1);
                        }
                    }else {
                        // Any nonzero state counts as playing: the shared player stops and the
                        // static icon returns.
                        ReadXMediaPlayer.getInstance(v.getContext()).stop();
                        v.setTag(0);
                        ImageUtils.displayImage(R.drawable.sound_play,(ImageView) holder.itemView.findViewById(R.id.play_img),null);
                    }

                }
            });

            ImageView img = (ImageView) holder.itemView.findViewById(R.id.img);
            // The role's avatar URL loads with the default avatar as both placeholder and error
            // image.
            GlideLoaderUtil.load(img, item.roleLogo, R.drawable.default_avatar, R.drawable.default_avatar);
        }else if(object instanceof WelfareAdAuthor){
            WelfareAdAuthor item = (WelfareAdAuthor) object;
            holder.setText(R.id.item_title,item.authorName);
            holder.setText(R.id.item_desc, item.recommend);
            ImageView img = (ImageView) holder.itemView.findViewById(R.id.img);
            GlideLoaderUtil.load(img, item.authorLogo, R.drawable.default_avatar, R.drawable.default_avatar);
        }
    }
}
