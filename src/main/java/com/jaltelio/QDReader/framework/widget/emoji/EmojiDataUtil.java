/*
 * Reads the emoji index asset into ChatEmoji entries, splits them into pages, and decodes single
 * emoji bitmaps. loadEmojiList fills the shared emojis list first, and getPageCount and getData
 * then slice that list. Each page is padded with blank entries up to pageSize and closed with a
 * delete entry. Failures are printed and yield null instead of being thrown.
 */
package com.jaltelio.QDReader.framework.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.widget.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EmojiDataUtil {

    public EmojiDataUtil() {

    }

    public EmojiDataUtil(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Never cleared, so each loadEmojiList call appends another copy of the index.
     */
    private List<ChatEmoji> emojis = new ArrayList<>();

    /**
     * Emoji slots per page, not counting the delete entry.
     */
    private int pageSize = 20;

    /**
     * Looks the bitmap up in the cache under "emoji" plus pos. It decodes newface_<pos>.PNG at 20
     * by 20 only on a miss or a recycled bitmap, and any exception leaves the result null.
     */
    public static Bitmap getEmoji(Context context, int pos) {
        Bitmap emoji = null;
        try {
            String key = "emoji" + pos;
            emoji = QDBitmapManager.getBitmapFromCache(key);
            if (emoji == null || emoji.isRecycled()) {
                String path = "emoji/newface_" + pos + ".PNG";
                emoji = QDBitmapFactory.createBitmapByAsset(context, key, path, 20, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emoji;
    }

    public List<List<ChatEmoji>> loadEmojiList() {
        try {
            List<String> list = new ArrayList<>();
            // Each index line must parse as an integer. A non-numeric line throws
            // NumberFormatException, which is not caught here, and a missing asset gives null.
            byte[] buf = FileUtil.loadAsset(ApplicationContext.getInstance(), "emoji/index.txt");
            if (buf != null) {

                BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buf)));
                String line;
                while ((line = br.readLine()) != null) {
                    list.add(line);
                }

                for (String pos : list) {
                    ChatEmoji emoji = new ChatEmoji();
                    emoji.position = Integer.valueOf(pos);
                    emojis.add(emoji);
                }

                // 获取页数
                int pageCount = getPageCount(emojis.size());

                if (pageCount > 0) {
                    ArrayList<List<ChatEmoji>> pageList = new ArrayList<>();
                    for (int i = 0; i < pageCount; i++) {

                        List<ChatEmoji> itemData = getData(i);

                        if (itemData != null) {
                            pageList.add(itemData);
                        }
                    }
                    return pageList;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int getPageCount(int dataRawCount) {
        try {
            // Divides to two decimals, then rounds up: 45 emojis at 20 per page gives 2.25, so 3
            // pages. A pageSize of 0 throws, is caught, and gives 0, so loadEmojiList returns
            // null.
            return (int) Math.ceil(new BigDecimal(String.valueOf(dataRawCount)).divide(new BigDecimal(String.valueOf(pageSize)),
                    2, BigDecimal.ROUND_HALF_EVEN).doubleValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private List<ChatEmoji> getData(int pos) {
        try {
            int start = pos * pageSize;
            int end = start + pageSize;
            // Clamps the last page: with 45 emojis, page 2 spans 40 to 45.
            end = end > emojis.size() ? emojis.size() : end;
            List<ChatEmoji> list = new ArrayList<>();
            list.addAll(emojis.subList(start, end));

            // Pads a short page with default entries (position 0, resId 0), so page 2 above gets
            // 15 blanks.
            if (list.size() < pageSize) {
                for (int i = list.size(); i < pageSize; i++) {
                    ChatEmoji object = new ChatEmoji();
                    list.add(object);
                }
            }

            // Appends the delete entry after the slots, so each page holds pageSize plus one
            // items.
            if (list.size() == pageSize) {
                ChatEmoji object = new ChatEmoji();
                object.position = ChatEmoji.DELETE_POS;
                object.resId = R.drawable.face_del_icon;
                list.add(object);
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
