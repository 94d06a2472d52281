/*
 * Builds a test screen entirely in code. It shows a BarrageView filled with six fixed sample lines
 * inside a 300 by 90 dp box, attaches a left-edge slide gesture through Slidr, and posts
 * delayedTask to run one second after setup.
 */
package com.jaltelio.QDReader.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.customerview.BarrageView;
import com.jaltelio.QDReader.widget.slidr.SlidrConfigBuilder;
import com.jaltelio.QDReader.widget.slidr.SlidrPosition;
import com.jaltelio.QDReader.widget.slidr.Slidr;

import java.util.ArrayList;

public class BarrageViewTest extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Slidr is attached before the content view is set, with the gesture starting from the
		// left edge at sensitivity 1f.
		Slidr.attach(this, new SlidrConfigBuilder().position(SlidrPosition.LEFT).sensitivity(1f).build());
		RelativeLayout reLayout = new RelativeLayout(this);
		barrageView = new BarrageView(this , null);
		ArrayList<String> items = new ArrayList<String>();
		items.add("书友甲打赏《择天记》100000起点币！");
		items.add("书友乙大方送出10张月票给《我欲封天》");
		items.add("书友丙投出8张推荐票支持《星战风暴》");
		items.add("《天火大道》这章写的真好，必须点赞~");
		items.add("《超级散户》盟主已经突破一千啦！");
		items.add("剧情很燃很热血？书评区吐槽去啊");
		barrageView.setData(items);
		// dp2px converts to this device's pixel density, so the barrage keeps the same physical
		// size on any screen.
		reLayout.addView(barrageView , DpUtil.dp2px(this, 300) , DpUtil.dp2px(this, 90));
		setContentView(reLayout);
		// The Handler is created on the main thread inside onCreate, so delayedTask runs on the
		// main looper about 1000 ms later.
		new Handler().postDelayed(delayedTask, 1000);
	}
	Runnable delayedTask = new Runnable() {

		@Override
		public void run() {
		}
	};
	BarrageView barrageView;
}
