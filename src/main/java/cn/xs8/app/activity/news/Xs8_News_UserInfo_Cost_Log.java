/*
 * Shows the signed-in user's consumption records as a paged list with pull-down refresh and
 * pull-up loading. loadDate requests page pageNum with PAGESIZE rows, and the isLoad flag keeps a
 * second request from starting while one is pending. mGetCostLogListener takes the reply, replaces
 * or extends cost_Log, advances pageNum and turns pull-up loading on or off against totalPage.
 * Every path then calls onLoad, which resets the list's pull indicators and clears isLoad.
 * CostAdapter draws each cost_Log entry as one row.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_CostLog;
import cn.xs8.app.content.UserCost_Log;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户消费记录
 */
@SuppressLint("SimpleDateFormat")
public class Xs8_News_UserInfo_Cost_Log extends Xs8_News_BaseOtherActivity
      implements
         XListView.IXListViewListener {
   private static final int PAGESIZE = 10;
   private CostAdapter      mAdapter;
   private XListView        mListView;
   private Handler          mHandler;
   /**
    * Page count taken from the response to page 1; later pages do not update it.
    */
   private int totalPage = 0;
   /**
    * Number of the next page to request; it goes up by one after each page that parses.
    */
   private int pageNum = 0;
   private List<Data_CostLog> cost_Log = new ArrayList<Data_CostLog>();
   private TextView   showErrorTextView;
   /**
    * Formats epoch milliseconds; the adapter cuts the result at fixed positions, so the pattern's
    * layout matters.
    */
   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True from the moment a request is started until onLoad runs.
     */
    private boolean isLoad = false;
    SparseBooleanArray mCheckStates = new SparseBooleanArray();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Set before init because init starts the first request right away.
      pageNum=1;
      showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network_failed_pay);
      init();
   }
    /**
     * 初始化控件
     */
   private void init() {
      setNavTitle(getString(R.string.xiaofei));
      // The explanation header and its column title are filled in only when the layout contains
      // them.
      if (findViewById(R.id.xs8_news_cost_log_explain) != null) {
         findViewById(R.id.xs8_news_cost_log_explain).setVisibility(
               View.VISIBLE);
         findViewById(R.id.userinfo_costlog_list_header).setVisibility(
               View.VISIBLE);
         ((TextView) findViewById(R.id.userinfo_costlog_coin_name))
               .setText(AppConfig.COBIN_NAME);
      }
      mListView = (XListView) findViewById(R.id.xListView);
      // Stays off until the first reply shows there is more than one page.
      mListView.setPullLoadEnable(false);
      mAdapter = new CostAdapter();
      mListView.setAdapter(mAdapter);
      mListView.setXListViewListener(this);
        mHandler = new Handler();
       loadDate();
   }

    /**
     * 加载失败，错误显示界面
     */
   public void isError( boolean isTimeout) {
      // Both branches show the same empty-list message, and the flag changes only the toast text
      // when rows are already shown.
      if (isTimeout) {
         if (cost_Log.size() == 0) {
            showErrorTextView.setVisibility(View.VISIBLE);
            showErrorTextView.setText("您还木有产生消费记录哟～");
         } else {
               ToastUtil.showToast("加载失败，请下拉刷新");
         }
      } else {
         if (cost_Log.size() == 0) {
            showErrorTextView.setVisibility(View.VISIBLE);
            showErrorTextView.setText("您还木有产生消费记录哟～");

         } else {
            ToastUtil.showToast("加载失败，请重试");
         }
      }

   }
    /**
     * 获取用户消费记录接口
     */
   private void loadDate() {
       // Extra calls made while a request is pending are dropped, not queued.
       if(!isLoad){
           isLoad=true;
           // When offline, no request is sent, and after 1.5 seconds onLoad closes the pull
           // indicators and clears isLoad so the user can try again.
           if(Xs8_Application.isHaveInternet()){
               new HttpInterfaceTask(Xs8_News_UserInfo_Cost_Log.this,  mGetCostLogListener)
                       .execute(HttpInterface.TASK_USER_COST_LOG_STRING,
                               GeneralUtil.getUid(Xs8_News_UserInfo_Cost_Log.this),
                               String.valueOf(pageNum), String.valueOf(PAGESIZE));
           }else{
               toast("请联网重试 ！");

               mHandler.postDelayed(new Runnable() {
                   @Override
                   public void run() {
                       onLoad();
                   }
               },1500);
           }
       }
   }
    /**
     * 获取用户消费记录接口监听
     */
   protected HttpInterfaceListener mGetCostLogListener = new HttpInterfaceListener() {
      @Override
      public void onResult(BeanParent bean) {
          // Ends the refresh animation before the result is checked, so it runs for errors as
          // well.
          mListView.completeRefesh();
         UserCost_Log mCost = (UserCost_Log) bean;
          if (mCost.isErr()) {
              // An error code of -1 is shown as a timeout message, and any other code shows the
              // server's own message.
              if(mCost.getErr_code()==-1){
                  toast("数据请求超时");
              }else
                  toast(mCost.getErr_msg());
              onLoad();
              isError(true);
          } else {
              // The data field is parsed into rows, and a null result is treated as a failed load
              // without changing pageNum.
              List<Data_CostLog> costList = (List<Data_CostLog>) FastJsonHelper.getListObject(mCost.getData(), Data_CostLog.class);
              if(costList==null){
                  isError(false);
              }else
              if (pageNum == 1) {
                  cost_Log.clear();
                  cost_Log.addAll(costList);
                  totalPage = mCost.getPage_num();
                  pageNum++;
              } else {
                  if(pageNum!=1){
                      cost_Log.addAll(costList);
                      pageNum++;
                  }
              }
              // Pull-up loading stays enabled only while the next page number does not exceed
              // totalPage.
              if (totalPage >= pageNum) {
                  mListView.setPullLoadEnable(true);
              } else {
                  mListView.setPullLoadEnable(false);
              }
              // The error text is hidden only once at least one row exists, so an empty first page
              // leaves it as it was.
              if (cost_Log.size() > 0) {
                  showErrorTextView.setVisibility(View.GONE);
              }
              mAdapter.notifyDataSetChanged();
              onLoad();
          }
      }
   };

   @Override
   public void onClick(View v) {
      super.onClick(v);
   }

   /**
    * 消费记录适配器
    */
   public class CostAdapter extends BaseAdapter {
      private LayoutInflater mInflater;
      private OneView oneView;
      private Data_CostLog cost;

      public CostAdapter() {
         mInflater = LayoutInflater.from(Xs8_News_UserInfo_Cost_Log.this);
      }

      @Override
      public int getCount() {
         // cost_Log is created with the activity and never reassigned, so the count is its size.
         return cost_Log == null ? 1 : cost_Log.size();
      }

      @Override
      public Object getItem(int position) {
         return cost_Log.get(position);
      }

      @Override
      public long getItemId(int position) {
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // A view is inflated once and its holder is stored in the tag, so recycled rows skip the
         // lookups.
         if (convertView == null) {
            convertView = mInflater.inflate(
                  R.layout.xs8_news_userinfo_log_item2, null);
            oneView = new OneView();
            oneView.title = (TextView) convertView.findViewById(R.id.book_name);
            oneView.chapter_title = (TextView) convertView
                  .findViewById(R.id.chapter_title);
            oneView.price = (TextView) convertView.findViewById(R.id.pice);
            oneView.timeline = (TextView) convertView
                  .findViewById(R.id.userinfo_cost_log_item_timeline);
            oneView.dateline = (TextView) convertView
                  .findViewById(R.id.dateline);
            convertView.setTag(oneView);
         } else {
            oneView = (OneView) convertView.getTag();
         }

         cost = cost_Log.get(position);
         if (cost != null) {
            // A missing or empty title shows a placeholder and clears the chapter line left from a
            // reused row.
            if (cost.getTitle() == null || cost.getTitle().equals("")) {
               oneView.title.setText("该书已下架");
               oneView.chapter_title.setText("");
            } else {
               oneView.title.setText(cost.getTitle().replaceAll(" ", ""));
               // A chapter title that is null or the text "null" shows only the action; otherwise
               // the line reads as the action, a colon, then the chapter.
               if (cost.getChapter_title() == null
                     || cost.getChapter_title().equals("null"))
                  oneView.chapter_title.setText(cost.getAction());
               else
                  oneView.chapter_title.setText(cost.getAction() + ":"
                        + cost.getChapter_title());
            }

            oneView.price.setText(cost.getPrice());
            // dateline holds epoch seconds as text; a value that is not numeric makes Long.valueOf
            // throw, and multiplying by 1000 gives the milliseconds the formatter expects.
            long time = Long.valueOf(cost.getDateline());
            String timeStr = format.format(time * 1000);
            // With the yyyy-MM-dd HH:mm:ss pattern, the first 10 characters are the date and
            // everything from index 11 on is HH:mm:ss.
            oneView.dateline.setText(timeStr.substring(0, 10));
            oneView.timeline.setText(timeStr.substring(11));
         }
         return convertView;
      }

      private class OneView {
         TextView title, price, timeline, dateline, chapter_title;
      }
   }

   @Override
   public void onLoadMore() {
      mHandler.post(new Runnable() {
         @Override
         public void run() {
             // This runs on the main thread. A request is made only while pageNum is not above
             // totalPage. Once it passes totalPage, the user is told this is the last page and
             // pull-up is turned off.
             if (pageNum <= totalPage + 1) {
                 // When pageNum is exactly totalPage + 1, the last-page message appears; above
                 // that, nothing happens.
                 if (pageNum > totalPage) {
                     showText("已加载到最后一页了");
                     mListView.setPullLoadEnable(false);
                 }
                 if (pageNum <= totalPage) {
                         loadDate();
                 }
             }
         }
      });
   }

   @Override
   public void onRefresh() {
      mHandler.post(new Runnable() {
         @Override
         public void run() {
             // pageNum goes back to 1 only when no request is pending; otherwise loadDate returns
             // at once and the pending request finishes as usual.
             if (!isLoad) {
                 pageNum=1;
             }
            loadDate();
         }
      });
   }
    /**
     * 刷新状态初始化，下拉条 恢复初始状态
     */
   private void onLoad() {
      mListView.stopRefresh();
      mListView.stopLoadMore();
      mListView.setRefreshTime();
       // Clearing the flag here is what lets the next refresh or load-more send a request.
       isLoad=false;
   }

   @Override
   protected int getLayout() {
      return R.layout.xs8_news_userinfo_log;
   }

}
