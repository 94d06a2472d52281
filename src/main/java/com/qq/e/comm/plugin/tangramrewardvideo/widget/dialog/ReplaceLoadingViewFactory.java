/*
 * Builds a view with a title, a fixed image and a cancel tip, as a card or an end card. createView
 * reads the reward flag from extraParams to choose one of two fixed titles. For position 2 it
 * fills a CardInfo, and for any other position an EndCardInfo, with the same title, image, tip,
 * context and click listener, then hands it to RewardVideoViewBuilder. buildLoadingImage and
 * buildCancelButton set their margins from the same position value. wrapCallback keeps the
 * listener in a field so the weak reference given to the builder stays reachable, and forwards
 * each click id to the caller's ViewCallback.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.widget.dialog;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.plugin.util.DimensionUtil;
import com.qq.e.comm.plugin.tangramrewardvideo.widget.RewardVideoViewBuilder;
import com.qq.e.comm.plugin.tangramrewardvideo.widget.WidgetContract;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Not stateless: every createView call replaces the listener field, so one instance keeps only its
 * latest listener strongly reachable.
 */
public class ReplaceLoadingViewFactory implements WidgetContract.ViewProvider {
    /**
     * Strong reference that keeps the listener behind the WeakReference from being collected while
     * this factory is reachable; overwritten by each wrapCallback call.
     */
    private RewardVideoViewBuilder.ItemClickListener listener;

    /**
     * A null context or null extraParams returns null before anything is built. Every other call
     * builds a new view through RewardVideoViewBuilder.
     */
    @Override
    public View createView(Context context, int position, WidgetContract.ViewCallback callback, Map<String, Object> extraParams) {
        if (null == context || null == extraParams) {
            return null;
        }

        View view;

        String title;
        // A missing key, a null value or a non-Boolean value such as the String "true" all count
        // as false, which selects the second title.
        boolean isGotReward = getBooleanOrDefault(extraParams, "is_got_reward", false);

        // The reward flag only changes the title text; the image, tip and listener are built the
        // same way in both cases.
        if (isGotReward) {
            title = "下一波福利正在飞奔";
        } else {
            title = "正在为您更换内容...";
        }

        // Only position 2 takes the card path; 0, 1, negatives and every other value build an end
        // card. The same position is passed down so the image and tip margins match the chosen
        // layout.
        if (position == 2) {
            RewardVideoViewBuilder.CardInfo cardInfo = new RewardVideoViewBuilder.CardInfo();
            // Each wrapCallback call creates a new listener and stores it in the field, so the
            // reference given to this card stays valid while the factory lives.
            cardInfo.clickListenerRef = wrapCallback(callback);
            cardInfo.title = title;
            // The context is held only weakly by the info object, so the built view description
            // does not by itself keep the context alive.
            cardInfo.contextRef = new WeakReference<Context>(context);
            cardInfo.image = buildLoadingImage(context, position);
            // For position 2 the tip gets the 35 dp top margin, because only position 1 gets 50
            // dp.
            cardInfo.tip = buildCancelButton(context, position);
            view = RewardVideoViewBuilder.buildCard(cardInfo);
        } else {
            // End-card branch. It fills the same five fields as the card branch but hands them to
            // buildEndCard.
            RewardVideoViewBuilder.EndCardInfo endCardInfo = new RewardVideoViewBuilder.EndCardInfo();
            endCardInfo.clickListenerRef = wrapCallback(callback);
            endCardInfo.title = title;
            endCardInfo.contextRef = new WeakReference<Context>(context);
            endCardInfo.image = buildLoadingImage(context, position);
            endCardInfo.tip = buildCancelButton(context, position);
            view = RewardVideoViewBuilder.buildEndCard(endCardInfo);
        }

        return view;
    }

    /**
     * Builds the cancel tip. Tapping it reports click id 2 to the caller's ViewCallback through
     * the wrapped listener. The bottom margin is 40 dp for every position.
     */
    private RewardVideoViewBuilder.TipInfo buildCancelButton(Context context, int position) {
        RewardVideoViewBuilder.TipInfo cancelBtn = new RewardVideoViewBuilder.TipInfo();
        cancelBtn.text = "取消加载";
        cancelBtn.clickId = 2;
        cancelBtn.bottomMargin = DimensionUtil.dpToPx(context, 40);

        // Example: position 1 gives a 50 dp top margin above the 40 dp bottom margin; positions 2,
        // 0 and any other value give 35 dp.
        if (position == 1) {
            cancelBtn.topMargin = DimensionUtil.dpToPx(context, 50);
        } else {
            cancelBtn.topMargin = DimensionUtil.dpToPx(context, 35);
        }

        // Fixed for every position, unlike the margins. The value is handed to the builder as is.
        cancelBtn.delay = 2000L;

        return cancelBtn;
    }

    /**
     * Builds a 100 x 100 dp image descriptor whose margins depend on position. Example: position 2
     * gives 132 + 100 + 132 = 364 dp across with a 28 dp top margin. Any other position gives 80 +
     * 100 + 80 = 260 dp across with a 55 dp top margin.
     */
    private RewardVideoViewBuilder.ImageInfo buildLoadingImage(Context context, int position) {
        RewardVideoViewBuilder.ImageInfo imageInfo = new RewardVideoViewBuilder.ImageInfo();
        // Width and height are both converted through DimensionUtil with the given context, so the
        // same dp values scale with the device.
        imageInfo.width = DimensionUtil.dpToPx(context, 100);
        imageInfo.height = DimensionUtil.dpToPx(context, 100);
        if (position == 2) {
            imageInfo.topMargin = DimensionUtil.dpToPx(context, 28);
            imageInfo.leftMargin = DimensionUtil.dpToPx(context, 132);
            imageInfo.rightMargin = DimensionUtil.dpToPx(context, 132);
        } else {
            imageInfo.topMargin = DimensionUtil.dpToPx(context, 55);
            imageInfo.leftMargin = DimensionUtil.dpToPx(context, 80);
            imageInfo.rightMargin = DimensionUtil.dpToPx(context, 80);
        }

        // The url field receives a fixed inline string constant, the same for every position and
        // every call.
        imageInfo.url = "/9j/4AAQSkZJRgABAQAAAQABAAD/4gIoSUNDX1BST0ZJTEUAAQEAAAIYAAAAAAQwAABtbnRyUkdCIFhZWiAAAAAAAAAAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAAHRyWFlaAAABZAAAABRnWFlaAAABeAAAABRiWFlaAAABjAAAABRyVFJDAAABoAAAAChnVFJDAAABoAAAAChiVFJDAAABoAAAACh3dHB0AAAByAAAABRjcHJ0AAAB3AAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAFgAAAAcAHMAUgBHAEIAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAFhZWiAAAAAAAABvogAAOPUAAAOQWFlaIAAAAAAAAGKZAAC3hQAAGNpYWVogAAAAAAAAJKAAAA+EAAC2z3BhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABYWVogAAAAAAAA9tYAAQAAAADTLW1sdWMAAAAAAAAAAQAAAAxlblVTAAAAIAAAABwARwBvAG8AZwBsAGUAIABJAG4AYwAuACAAMgAwADEANv/bAEMAFA4PEg8NFBIQEhcVFBgeMiEeHBwePSwuJDJJQExLR0BGRVBac2JQVW1WRUZkiGVtd3uBgoFOYI2XjH2Wc36BfP/bAEMBFRcXHhoeOyEhO3xTRlN8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fHx8fP/AABEIAZABkAMBIgACEQEDEQH/xAAbAAEAAgMBAQAAAAAAAAAAAAAAAgUBAwQGB//EADwQAQABAwAGBgkBBgcBAAAAAAARAQIDBAUSITHBBhNRgYLRFBYyQUNEUqHwYRUiQnGx4SMzVJGio/Fi/8QAGgEBAAMBAQEAAAAAAAAAAAAAAAMEBQIBBv/EACoRAQACAgIBAgUFAQEBAAAAAAABAQIDBBIhMTMUIkFRYRMygbHwkVJx/9oADAMBAAIRAxEAPwD2YAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAFdwDE0ab8vY11yK+XIiPR3GEy6poy46ZG2zK8x5ET6k4TDeMUrNNzKz6uAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAYrWGu7LSjjLPHH1l7ETLaOeucpnRfE63XSXQNduWlWzimxzxy9JczFDRnvjc3uHPd+/VFvyrF1ri5RrdLEoySz1mkpKXIySFOrBk3w6VfjuiqwX+PleNK+yKkAWEYAADE0eXAyMTRl6AAAAAAAAAAAAAAAAAAAAAAAAAADFaxSasuXScm+KItuz9PG3WOPaaYy5pq0VyNd10oyx89k5TcreOEQ2bZttcko7l1TdTI6MWaOLhlK2+EmvZOE3DjLCJWtKzSXDpNNnJVu0bJP7qWk4tu2acaNPKf1ddwgx+TKpcEksV3VYlTpapKSUZJCm7FTavpRZOXRMVafvVdS/ow643Krtm5ARuupbSU0zERcoma1pTi1XZuxpyZa1aa3s/byZ9MU2Ov7t9ctWOsc9bjaVJ2zKXo6KZE7c1aOTaZpe9x3ZR6S8nBYW5KXJuC2904ss7qtDTyO3jJDlhTcAtowAAAAAAAAAAAAAAAAAAAAAGK1iirzXzcs7/Zqp8ld6hzJ9IWNEXZJKEks5bpOSUJJCk5JQkkKdWC+LqLNTYq71y0uHPiYU98VLnzaNbfvpxct2i30qskbrqW8VjPXhPmXOOzKPCut0W+rpw6JS3fcndn7Eevqrxnpxn7upyzydI57c7bbkpcsYbsM/SUU4zCbjzZJq357tmz+avvuVuXsr5YSasb8l1yMoySzZ8rVJSSjJLwpKSUZJCk6XNll7RLNtXWM08nG1piv2rWxxaPfFztbOjZ3w8qeeNSAJ3AAAAAAAAAAAAAAAAAAAADFd9FPpFuzkrRcuHT8E027e/wCyrytfbG4+ifRlWVSrpJRqxLLpfpOSUJJeFJyShLNN72inVolu3kpRbuPQcOxZtV41/u7GrxsOmFz9Wfuy7ZeEMl9LKOO/LWtTPlm5zVulS5G6csqj0Sa9fi2yt7G0hJKp5S0nS9styQ55Zl7EzBONunNk2raOW6u9Ot02tNau88py8yYY0zJKMkuElJSSjJIUlJKMkhSUkoySFOjFdFVpbWbVPjrvW+P2KNHhz6qm+EgF9XAAAAAAAAAAAAAAAAAAAAGK0pWkVZAVel6FWla3WcHBdSttYq9G05NGx5ONFPZxYmbxWtfIrxkoZJWt2rbK8K/n+7NurrKcfz7q/wALsT/EYKu2lbqxRY6JoX8WR2Y9Hx4+FG1Y1caMZvJBs5E5eMSm5rzX7NlUr7tmjly3TbVLu2dYqEGGNy48l01Qli+u9iWPPqvxHhKSUJJeU9pOSUZYkoptpX92rVXilbXejfuq6+hEeWCUZZl46pkliSQpmRiSQpmRGWaBTfgpN1KLilIpCu0DHtXbVeFP7rJp8TCsb+6jvm8qAFxAAAAAAAAAAAAAAAAAAAAAAAAAAAAA5812+GitZTy1/eq1Sz9k3lKzjFQ5MtIua5dWazbpNOLjruqp5Y1K3hNwlJKEkuXdJyShLPEopss31dOk6NWyyl1EtA0ea7d3u/usrraXUivBd08fthMz9VTZt65eHnqku3StDrbN1nBw1pWld6tnrnCalZwyjOLhmSUZJRu6SklGQKSlsw465LooYcF2Wu5b6No9uG39VjTpnOfwg27Ywj8p4cdMVlKUbAasRERUM+ZubAHrwAAAAAAAAAAAAAAAAAAAAAAAAea1xr7LZpFMWhZNnZ9q7ZpWd1K040/m6ukGtq6Fjphw1/xbuNfpiK++m/i8fj4vGjxOPGU9848Lb9vay/1P/Xb5H7e1l/qf+u3yVo9an6Gr/wAx/wAehxawz5sVt9ck1r/808mfS8/1/ait0DLNlcdfdw+7qlQ2Y1lKvOvGJqnR6Xm+v7URrnuur+9WWmW7Bi26zXgiyqvLmcccYuk7aVupNGdmvY6JpSkUYlWmYQ9mmmOtW6zFHvipKVtd7yJeTMtGmZtZYLdrRs0W9mzbzVdde6zpWK6T/wALfJ6K2/dFVVrXVtL7a5cNN/vp/tTtaGjkRPyy605a5nrnjH/HD+3tZV+Z/wCFvkh+1tKurOW/b7qU5OEXMsYy8Svxp1x6Yx/xa2axsr7W78/k2U03F2/1UwgnjYS8nTit7tPxU9/9Wm/Wd1P8v8+yuHuPHwx+j2NWMPQak11fXSK4dLvml3s1jhurWvCj075pfxew6Pa29Mx9Rmr/AItvCv1ca9m7gnjx4ZfM0VPfFdgPWcAAAAAAAAAAAAAAAAAAAAAAAAOHWusbNXaP1l1Nq6vs28J30n3fq6M+lYsFta5Loj9KvE6yyaVp+k1y32bvdSabt1PJzOUQtcfROzK59HDmy3ZslcmSs3V41Yx8Wz0TN9H3olZouafY+9HnaPu2caiURt9GzfR96Ho2b6PvR72j7prhCy+tl1LqcaLPFmpltmiv9GzfR96J2Yc9lZtt+9EezHHOPVxlEZLK2m1WHfbSlltKUV+hVvuyTkt2Y/WXdW6naz9sTE0p7fWkpYlHaozStO1X6yipKjZbSGul1tPez1lva8mJ+zmYltlO26d1WjrLe0pktniREx9HM4qHWujej6VWPZu4f7UcS81zj6+zHdZvutnkqPRs30fejZ1Z3hEy09Od4RbUNvo2b6PvQ9GzfR96JO0fdLcNQ2+jZvo+9D0bN9H3odo+5cObJxZw5b8GWmTHWLqcKtt+i5q19j70R9EzfR96PO0IcqmXudVaws1jo1MlN19Pat7N9Y936O54PVuTStX6TTLZjmnvtmm/dXze3waRj0iyl2Os0/k6iYli8jR+nlcejaA9VgAAAAAAAAAAAAAAAAAAABi6uzSasuTWGbqsFf186PJmot1jj2yiFRpWXrM1atMoyxKnMW2YxqKTklCSXlPaTklCSSik5JQkkopOSUJZkopKSUJJKKTklCSSik5JQkkopOSUJJKKTklCSSik5JQkkopOSUJJKKTklCSSik5JQkkopOSUJJKKTl26ry0sy1p2/3V8p4762X0up7nuPibcZ4dsZh6gatHyUyYqXNq6x5ipoAHgAAAAAAAAAAAAAAAAAAota5tvLs04U/suc9/V463PL5cm3krd2o9npS7xMLy7MSSjJKGmlSUkoySUUlJKMklFJSSjJJRSUkoySUUlJKMklFJSSjJJRSUkoySUUlJKMklFJSSjJJRSUkoySUUlJKMklFJSSjJJRS61RnmlcdfzitXl9DzVxZ6V/OD01l1LraVonwnwy+Vr65390gHaoAAAAAAAAAAAAAAAAAxWsArNcZ9jFs041/soZdWs8/W6RWPd5UcUo58y2+Pr6a4TklCSXNLFJyShJJRSckoSSUUnJKEklFJyShJJRSckoSSUUnJKMsSUUnJKEklFJySjLElFJyShJJRSckoSSUUnJKEklFJyShJJRScvSarz9dgpT3086vMysNUaR1efZrXdXyq6x8SrcnX31//HpAEjFAAAAAAAAAAAAAAAAEMu+ytKJtWSo9j1eS0maZ7p/T+jTK11lom3dt2cf/ABV1w5KV9n7vKfQas8csYYklC+ccbe6eCPW29pSbrbbJLV1tvadbb2lHWW2SWrrbe0623tKOstsktXW29p1tvaU96y2yS1dbb2nW29pTzrLbJLXbdtcN8Jb3ngpKSUd/Ybzw8pKSUd6N12z7W48PabJJautt7Trbe17R1ltklq623tOtt7SnvWW2SWrrbe0623tKOstsktXW29p1tvaU86y2yS1dbb2p2TknY3xxKJxr1Sl0aFNdJtj9f6NFMOStfZ+631bolMVdq/j/AOlIN2eOOEr63gk146y2PWBIAPAAAAAAAAAAAAAABoyt7VkpI6x9Vbn4uS7isM2OXLdicr2GUUp9a/C7+SuWmubdnqfFyVblscfzrgAEwAAAAADfo38Xc3teh2zt9zp2FfOfmV85+ZqG3YY2HFue0NcNGk/w97s2HLplsbHe6wn5nWE/M5gFlYAAAAAAFjqr4vdzVy01Nbtdd4eYh5E1rl328XXgarcW914ccOmPsyinXibmvHSGx0o5eoAOQAAAAAAAAAAAAABitGQGm7HLVXC62IHcZzDzev8AFs+j+Lkp9h6HpJ8t4uSjRZerc4uUzpj/AH1atg6ttHlrHaWrYNhtCztLVsGw2hZ2lq6s2G0Le9pbtBx+33Ovq2rV/wATu5u2FHblPeVPblPaXP1Z1boghF2lH3lz9W5NOx+x38lnDi1h8Pv5JdWU94Sasp7wrtihsUbRetb7S1bBsNo8s7S1dWbDaPbO0tWwbDaPLO0tWxRcagxUr6R4easXnRv5nw83WPqr8rKY0z/vqsaYW23HDbDKVhznMsUpDIDgAAAAAAAAAAAAAAAAAAABR9JPlvFyUa86SfLeLkokeXq3eJ7OP++rIwOVlkYAZGAGRgB3au+J3c3a4tW/E7ubuZ+798qW398sDIiRMOLWPw+/k7nDrL4ffyS6f3wl1fvhxDA0F1kYAZGAGRgBledG/mfDzUS96NfM+Hm6x9Vbl+zl/vqvAEjCAAAAAAAAAAAAAAAAAAAAAAUXSX5bxclGvOkvy3i5KJxPq3eJ7OP++rIwPFpkYAZGAGRgB36s+L3c3e4dV/F7uawhm7/cln7v3yiJCFEi4dZ/C7+SwhX60+F38k2j3IS6f3w4BgaVNBkYAZGAGRgBledGvmfDzUS96NfM+Hm9j1VeX7OX8f2vQHbCAAAAAAAAAAAAAAAAAAAAAAUXSb5bx8lCvek3y3j5KJzLe4fs4/z/AGDDItAAAAAALHVPxe7msYV2qPjeHmsmXyPclm7/AHJYghkQobYhXa2+F38lkrdb/B7+Sbj+5CbR7kK4GGo0mQJAGGQAAF90Z+Z8PNQr3oz8z4OZCrzPZy/j+18A6YIAAAAAAAAAAAAAAAAAAAAACh6T/K+PkoV70n+V8fJQjf4fsY/z/bIwFLTIwFDIwFDIwFC01P8AG8PNZwrNS/G8PNaMrke7LL5HuSxBDIgQsQrNc/B8XJaKvXXwfFyT8f3YTcf3IVgwNWmoyMBQyMBQyMElDK+6MfNeDmoF90Y+Z8HMVeZ7GX8f2vwBgAAAAAAAAAAAAAAAAAAAAAAKDpR8r4+Sgel6SYLsuj48ltP8uZ760eYl1Df4UxOmEhhiSlxIRkkopKREKKSkRlmSiltqP4/h5rWFVqHf1/h5reGRyfdn/fRkcn3ZRghKCFdBaMKrXnwPFyW8KjXu7qPFyWON7sJ+N7sKqRGSWvTXpIYYkopIRkkoSEQoSlf9F/mvBzefl6Xo3gux4MmS74kR3VqSp82YjTP++q6AcsAAAAAAAAAAAAAAAAAAAAAABG+ymS2tt1JpVQaXqC66+tcFd1fz31ehC02rfnqm8ZeV9X9K/I8z1f0r8jzeqHtrHx+78PK+r+lfkeZ6v6V+R5vVBZ8fu/Dyvq/pX5Hmer+lfkeb1QWfH7vw8r6v6V+R5nq/pX5Hm9UFnx+78KTVeq82idb1n8URw90/qsPRrnWK+ejDPLtKvnvzzy7S5PRrj0a51jj4XW5/Uycno1yv1pqvNpfVdX/DM8PfH6rsd4aMMMu0OsN+eGXaHlfV/SvyPM9X9K/I83qhYtY+P3fh5X1f0r8jzPV/SvyPN6oLPj934eV9X9K/I8z1f0r8jzeqCz4/d+HlfV/SvyPM9X9K/I83qgs+P3fh5/ROj9bb5z14fnuqvrLKY7aW20ilEh5avt3Z7ZvKQAQgAAAAAAAAAP/Z";
        return imageInfo;
    }

    /**
     * Wraps the caller's callback in a new listener, stores it in the field and returns only a
     * weak reference to it. Callers must not rely on the reference after this factory becomes
     * unreachable.
     */
    private WeakReference<RewardVideoViewBuilder.ItemClickListener> wrapCallback(final WidgetContract.ViewCallback callback) {
        listener = new RewardVideoViewBuilder.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // A null callback is accepted; clicks are then ignored instead of failing.
                if (null != callback) {
                    callback.onCallback(id);
                }
            }
        };

        return new WeakReference<RewardVideoViewBuilder.ItemClickListener>(listener);
    }

    /**
     * Returns the mapped Boolean only when the map is non-null, the key is present and the value
     * is a Boolean; otherwise defaultValue. Unlike the copy in RewardDialogViewFactory, this
     * version does not reject an empty key.
     */
    private boolean getBooleanOrDefault(Map<String, Object> params, String key, boolean defaultValue) {
        if (null != params && params.containsKey(key) && params.get(key) instanceof Boolean) {
            return ((Boolean) (params.get(key)));
        }

        return defaultValue;
    }
}
