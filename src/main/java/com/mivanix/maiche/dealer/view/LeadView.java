/*
 * Full-screen guide pager: initView turns an array of drawable names into one page per image,
 * builds a row of indicator dots with one dot per page, and attaches an adapter and a page-change
 * listener. The adapter hands out the prebuilt page views, and the listener moves the focused dot
 * to the selected page. The last page also carries a clickable start button that callers reach
 * through getTextView. Each call to initView appends another pager and dot row to this layout
 * rather than replacing them.
 */
package com.mivanix.maiche.dealer.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.utils.ResourceTool;

import java.util.ArrayList;

/*
 * 引导页面
 */
public class LeadView extends RelativeLayout {

    private ViewPager vpGuidePages;
    /**
     * Prebuilt pages indexed by pager position; the adapter adds and removes these same instances
     * instead of creating new ones.
     */
    private ArrayList<View> pageViews;
    private ImageView[] imageViews; // 装点点的ImageView数组
    private Context context;
    private LinearLayout pointLayout;
    private TextView textView;

    public LeadView(Context context) {
        super(context);
        this.context = context;
        LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
    }

    /**
     * @param stringArrayRes 需要显示的图片名称
     * @param packageName 图片所在包名
     * @param lastPageBtnStr 进入应用按钮显示文字
     */
    public void initView(String[] stringArrayRes, String packageName, String lastPageBtnStr) {
        // 加入viewpage页面
        vpGuidePages = new ViewPager(context);
        vpGuidePages.setId(10);
        LayoutParams params = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        vpGuidePages.setLayoutParams(params);
        this.addView(vpGuidePages);

        RelativeLayout pointViewLayout = new RelativeLayout(context);
        pointViewLayout.setId(20);
        LayoutParams pointParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        // getDimension already returns pixels for the current density; the cast truncates the
        // fraction.
        int margin = (int)getResources().getDimension(R.dimen.leadview_botoom_layout_margin);
        pointParams.bottomMargin = margin;
        pointViewLayout.setLayoutParams(pointParams);

        this.addView(pointViewLayout);

        // 加入点点布局
        pointLayout = new LinearLayout(context);
        pointLayout.setId(21);
        LayoutParams pLayParams = new LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pointLayout.setLayoutParams(pLayParams);
        pointLayout.setGravity(Gravity.CENTER_HORIZONTAL); //水平居中
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);//设置方向

        pointViewLayout.addView(pointLayout);

        pageViews = new ArrayList<View>();
        // Each name becomes one page; an empty array yields no pages, no dots and a null start
        // button.
        for (int i = 0; i < stringArrayRes.length; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            LayoutParams param = new LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(param);

            ImageView iv = new ImageView(context);
            LayoutParams lp = new LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            // getIdentifier looks the drawable up by name in the given package and returns 0 when
            // no such resource exists.
            int resid = getResources().getIdentifier(stringArrayRes[i], "drawable", packageName);
            iv.setBackgroundResource(resid);
            relativeLayout.addView(iv);

            // Only the final page gets the start button, e.g. index 2 when three names are given.
            if ((stringArrayRes.length - 1) == i) {
                // 引导页面最后一张图加入进入按钮
                textView = new TextView(context);
                LayoutParams gbLp = new LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                gbLp.addRule(ALIGN_PARENT_BOTTOM);
                gbLp.addRule(CENTER_HORIZONTAL);
                gbLp.bottomMargin = (int)getResources().getDimension(R.dimen.leadview_startbtn_bottom);
                textView.setLayoutParams(gbLp);
                textView.setClickable(true);
                // The label comes from the lead_page_text string resource.
                textView.setText(ResourceTool.getString(R.string.lead_page_text));
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setGravity(Gravity.CENTER);
                // Applied as raw pixels because getDimension has already converted the size from
                // its declared unit.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.leadview_button_text_size));
                textView.setBackgroundResource(R.drawable.startbtn_selector);
                //设置进入按钮的内边距
                int paddingLR = (int)getResources().getDimension(R.dimen.leadview_button_padding_lr);
                int paddingTB = (int)getResources().getDimension(R.dimen.leadview_button_padding_tb);
                textView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
                relativeLayout.addView(textView);
            }
            pageViews.add(relativeLayout);
        }
        // One dot per page, so dot indices match the pager positions passed to onPageSelected.
        imageViews = new ImageView[pageViews.size()];

        for (int i = 0; i < pageViews.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            //设置点点的左右边距
            int padding = (int)getResources().getDimension(R.dimen.leadview_indicator_pading);
            imageView.setPadding(padding, 0, padding, 0);
            imageViews[i] = imageView;

            //默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
            if (i == 0) {
                imageViews[i].setImageResource(R.drawable.page_indicator_focused);
            } else {
                imageViews[i].setImageResource(R.drawable.page_indicator);
            }

            pointLayout.addView(imageViews[i]);
        }
        // Adapter and listener are attached last, once pageViews and imageViews are filled,
        // because both read them.
        vpGuidePages.setAdapter(new GuidePageAdapter());
        vpGuidePages.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * Returns the last page's start button so callers can handle its clicks; null before initView
     * runs or when no names were given.
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * Replaces only the stored reference; the button already placed on the last page stays in the
     * layout.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    // 指引页面Adapter
    class GuidePageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved, so restoreState has nothing to read back.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {

        }
    }

    // 指引页面更改事件监听器
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int position) {
            // Each pass marks the selected dot and resets every other index, so exactly one dot is
            // focused afterwards. position must be a valid index into imageViews.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setImageResource(R.drawable.page_indicator_focused);
                // 不是当前选中的page，其小圆点设置为未选中的状态
                if (position != i) {
                    imageViews[i].setImageResource(R.drawable.page_indicator);
                }
            }
        }
    }
}
