/*
 * Runs an image carousel: a ViewPager with an IndicatorView overlaid at the bottom, both fed by
 * the shared items list. Every setter turns its input into Item objects and passes them to
 * setItems, which swaps the list, rebuilds the pages and keeps the current page in range. The turn
 * runnable on the main-thread handler advances one page every INTERVAL while running is true, and
 * start and stop switch it on and off. A page tap goes to onItemClick, which picks the action from
 * the item's urltype, url and businessid and from the banner type.
 */
package com.obleto.jingxiang.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obleto.jingxiang.entity.MallHomeBannerModel;
import com.obleto.jingxiang.entity.ProductDetailImgModel;
import com.obleto.jingxiang.tt.PhotoPagerActivity;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.ImageLoaderHelper;
import com.obleto.jingxiang.util.ViewHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片翻页加圆点指示，start() 后每 3 秒自动翻到下一张，stop() 停止。
 * 广告横幅（thumb/url/urltype/bname）点击按 urltype 跳转；纯图片列表点击打开大图浏览。
 */
public class CustomBanner extends FrameLayout {

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager viewPager;
    private final IndicatorView indicator;
    /**
     * Shared by the adapter, the auto-turn runnable and onItemClick, and replaced only through
     * setItems.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Bound to the main looper so that page changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    /** 0 门店横幅，1 商城横幅 */
    private int type;

    private static class Item {
        String img, urltype, url, title, businessid;
    }

    /**
     * Reposts itself after each run, so one start produces a chain that ends only when stop clears
     * running and removes the pending post.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // Guards against a post that was already queued when stop ran.
            if (!running) {
                return;
            }
            if (items.size() > 1) {
                // The modulo wraps the last page back to the first; with 3 items, page 2 goes to
                // 0. With 0 or 1 items no page turns, but the chain keeps ticking.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size(), true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // adapter and turn are field initializers, which run before this constructor body, so both
        // are already set here even though they are declared further down.
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new IndicatorView(context, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = ViewHelper.dip2px(context, 8);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with manual swipes as well as automatic turns.
                indicator.scrollTo(position);
            }
        });
    }

    /** 0 门店横幅（带 businessid 的项打开商家详情），1 商城横幅 */
    public void setType(int type) {
        this.type = type;
    }

    /** 商城首页比例：高为屏宽的 0.4 */
    public void setMallhomePicH() {
        ViewHelper.setHeight(getContext(), this, 0.4f);
    }

    /** 商品图比例：正方形 */
    public void setProductPicH() {
        ViewHelper.setHeight(getContext(), this, 1f);
    }

    /** 门店详情比例：高为屏宽的 0.5 */
    public void setStorehomePicH() {
        ViewHelper.setHeight(getContext(), this, 0.5f);
    }

    public ViewPager getConvenientBanner() {
        return viewPager;
    }

    public void start() {
        if (!running) {
            running = true;
            // The running check stops repeated start calls from queuing a second chain, which
            // would double the turning speed.
            handler.postDelayed(turn, INTERVAL);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(turn);
    }

    /**
     * The three JSON setters share one parser and differ only in name.
     */
    public void setMainStoreBanner(String json) {
        setJsonBanner(json);
    }

    public void setMainMallBanner(String json) {
        setJsonBanner(json);
    }

    public void setMainStoreListBanner(String json) {
        setJsonBanner(json);
    }

    public void setMallHomeBanner(List<MallHomeBannerModel> banners) {
        List<Item> list = new ArrayList<>();
        if (banners != null) {
            for (MallHomeBannerModel m : banners) {
                // Mall banners carry an empty businessid, so they never take the store-detail
                // branch in onItemClick.
                list.add(item(m.getThumb(), m.getUrltype(), m.getUrl(), m.getBname(), ""));
            }
        }
        setItems(list);
    }

    public void setProductDetailData(List<ProductDetailImgModel> imgs) {
        List<String> list = new ArrayList<>();
        if (imgs != null) {
            for (ProductDetailImgModel m : imgs) {
                list.add(m.getProductpic());
            }
        }
        setImages(list);
    }

    public void setProductDetailData2(List<String> imgs) {
        setImages(imgs);
    }

    public void setStoreDetailData(List<String> imgs) {
        setImages(imgs);
    }

    /** 编辑中的本地图片（"file://" 地址），点击无动作 */
    public void setHeadBanner(List<String> imgs) {
        List<Item> list = new ArrayList<>();
        // imgs must not be null here, unlike the other list setters. A null urltype makes
        // onItemClick ignore the tap.
        for (String img : imgs) {
            list.add(item(img, null, null, null, null));
        }
        setItems(list);
    }

    /** JSON 数组，每项 {thumb, url, urltype, bname[, businessid]}；解析失败时清空 */
    private void setJsonBanner(String json) {
        List<Item> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optString returns "" for a missing key and never null, so these items always
                // have a non-null url and never open the photo viewer.
                list.add(item(o.optString("thumb"), o.optString("urltype"), o.optString("url"),
                        o.optString("bname"), o.optString("businessid")));
            }
        } catch (JSONException e) {
            // A JSONException stops parsing, but items read before the bad entry are still passed
            // on.
            e.printStackTrace();
        }
        setItems(list);
    }

    private void setImages(List<String> imgs) {
        List<Item> list = new ArrayList<>();
        if (imgs != null) {
            for (String img : imgs) {
                // An empty urltype marks a picture that opens the photo viewer.
                list.add(item(img, "", null, null, null));
            }
        }
        setItems(list);
    }

    private Item item(String img, String urltype, String url, String title, String businessid) {
        Item item = new Item();
        item.img = img;
        item.urltype = urltype;
        item.url = url;
        item.title = title;
        item.businessid = businessid;
        return item;
    }

    private void setItems(List<Item> list) {
        // Saves the page position before the swap so it can be kept when still valid.
        int current = viewPager.getCurrentItem();
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        // With one item or none, the indicator gets 0 instead of 1, so a lone picture is given no
        // dot count.
        indicator.setCount(items.size() > 1 ? items.size() : 0);
        // Clamps the old page to the new last index: page 4 with 3 new items gives 2, and an empty
        // list gives 0.
        int position = Math.min(current, Math.max(0, items.size() - 1));
        // Jumps without animation, so the change is not shown as a swipe.
        viewPager.setCurrentItem(position, false);
        indicator.scrollTo(position);
    }

    private void onItemClick(int position) {
        Item item = items.get(position);
        Context context = getContext();
        // Only setHeadBanner produces a null urltype, so taps on local pictures do nothing.
        if (item.urltype == null) {
            return;
        }
        // Only setImages makes urltype empty with a null url. The viewer receives every item's
        // image as a JSON array and starts at the tapped one, for example position 2 of 5.
        if (item.urltype.isEmpty() && item.url == null) {
            JSONArray images = new JSONArray();
            for (Item i : items) {
                images.put(i.img);
            }
            context.startActivity(new Intent(context, PhotoPagerActivity.class)
                    .putExtra("images", images.toString()).putExtra("position", position));
        } else if (type == 0 && !TextUtils.isEmpty(item.businessid)) {
            // Store banners (type 0) with a businessid open that store's detail page instead of
            // using urltype.
            context.startActivity(new Intent(context, StoreDetailActivity.class).putExtra("id", item.businessid));
        } else {
            // Everything else, including mall banners, is routed by urltype, url and title.
            EnterByTypeUtils.enterType(context, item.urltype, item.url, item.title);
        }
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager discard and recreate every page on
            // notifyDataSetChanged, so a new list never shows stale images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Creates a fresh ImageView for each page; destroyItem removes it when the pager drops
            // that page.
            ImageView iv = new ImageView(container.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setBackgroundColor(0xFFEEEEEE);
            ImageLoader.getInstance().displayImage(items.get(position).img, iv, ImageLoaderHelper.options_600_300);
            // position is captured per page, and because every page is rebuilt after a list swap,
            // it always matches the current items.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };
}
