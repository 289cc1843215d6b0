/*
 * Hosts a two-tab login screen: a ViewPager holding PhoneRegCodeFragment and
 * PasswordLoginFragment, with a MagicIndicator tab bar kept in step with it. onCreate reads the
 * room id, visitor flag and push protocol from the intent before init. It does this because init
 * and initIndicator choose the starting tab from the visitor flag: tab 1 for visitors, tab 0
 * otherwise. Tab taps move the pager, and the pager's scroll and selection callbacks are forwarded
 * to the indicator and update currentPage. currentPage routes area-choice results to the visible
 * fragment, while onLoginResult either leaves for home or logout or reports the error.
 */
package com.alsania.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.launch.LaunchHelper;
import app.live.fragment.PasswordLoginFragment;
import app.live.fragment.PhoneRegCodeFragment;
import app.net2.ApiUrls;
import app.util2.AppConfig;
import app.util2.StatusBarHelper;

import com.blankj.utilcode.util.StringUtils;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.Utils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.alsania.view.ScaleTextView;

import app.util2.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PhoneRegActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Tab titles, shared by reference with the indicator adapter and the pager adapter; init adds
     * two entries before either one reads the list.
     */
    private final ArrayList<String> titles = new ArrayList<String>();
    private PasswordLoginFragment registerFragment;
    private PhoneRegCodeFragment loginFragment;
    /**
     * Pages in tab order, with index 0 the code fragment and index 1 the password fragment;
     * getItem and onActivityResult index into it.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private PhoneRegActivity.TitledFragmentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CommonNavigatorAdapter indicatorAdapter;
    /**
     * Overwritten with AppConfig.themeColor in init before applyBarColor first runs.
     */
    private int barColor = 0xffff0000;
    /**
     * Index of the selected page, kept by onPageSelected and read by onActivityResult.
     */
    private int currentPage;

    private boolean oneKeyLoginPage;
    /**
     * Last LayerDrawable built by applyBarColor and the start layer of the next color transition;
     * null until the first call.
     */
    private Drawable barBackground = null;
    public int roomId; // 要进入的房间id
    public String pushProtocol;
    private boolean isVisitor;
    private MagicIndicator indicator;
    private String accountLoginType;
    /**
     * 关闭
     */
    private ImageView exitButton;

    /**
     * Builds a LayerDrawable of the color over the actionbar_bottom drawable. The first call just
     * stores it. Later calls also build a TransitionDrawable from the previous background to the
     * new one and start a 200 ms fade. Below API 17 the drawables get drawableCallback so their
     * scheduled frames run on the handler.
     */
    @SuppressLint("NewApi")
    private void applyBarColor(int barColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ColorDrawable colorDrawable = new ColorDrawable(barColor);
            Drawable bottomDrawable = getResources().getDrawable(com.hilive.live.R.drawable.actionbar_bottom);
            LayerDrawable ld = new LayerDrawable(new Drawable[]{colorDrawable, bottomDrawable});

            if (barBackground == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    ld.setCallback(drawableCallback);
                }
            } else {
                TransitionDrawable td = new TransitionDrawable(new Drawable[]{barBackground, ld});
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    td.setCallback(drawableCallback);
                }
                td.startTransition(200);
            }
            barBackground = ld;
        }
        // The field is updated on every API level, even when no drawable is built.
        this.barColor = barColor;
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        indicatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is final and is filled in init before the navigator is set, so this
                // returns 2.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setRoundRadius(context.getResources().getDimension(com.hilive.live.R.dimen.magic_indicator_height));
                //线和tab文字的间距
                linePagerIndicator.setYOffset(DensityUtils.dip2px(context, 2.0));
                //线的长度
                linePagerIndicator.setLineWidth(DensityUtils.dip2px(context, 25.0));
                //线的颜色
                linePagerIndicator.setColors(context.getResources().getColor(com.hilive.live.R.color.agreement_text_color));
                return linePagerIndicator;
            }

            // Each title view keeps its own index, so a tap moves the pager to that page, and the
            // pager's onPageSelected then updates the indicator.
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTextView colorTransitionPagerTitleView = new ScaleTextView(context);
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(com.hilive.live.R.color.tag_normal_color));
                colorTransitionPagerTitleView.setTextSize(20);
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(com.hilive.live.R.color.logo_text_color));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        };
        commonNavigator.setAdapter(indicatorAdapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        commonNavigator.setIndicatorOnTop(false);
        //设置导航条
        indicator.setNavigator(commonNavigator);
        // The starting tab here must agree with the page that init selects on the pager; otherwise
        // the highlighted tab and the shown page would differ at start.
        if (isVisitor) {
            //游客导航切换到1
            indicator.onPageSelected(1);
        } else {
            //默认导航切换到0
            indicator.onPageSelected(0);
        }
    }

    /**
     * Called with the outcome of a login attempt. On success, the SwitchAccountAdd login type
     * leads to LaunchHelper.logout, and any other type leads to enterHome with the room id and
     * push protocol from the intent. LoginListActivity is finished either way. On failure,
     * ERROR_CODE_NEG_1122 with a non-empty message shows a dialog, and anything else shows msg as
     * a toast.
     */
    public void onLoginResult(boolean flag, Integer statusCode, String msg) {
        if (flag) {
            // TextUtils.isEmpty runs first, so a missing extra (null) never reaches equals.
            if (!TextUtils.isEmpty(accountLoginType) && accountLoginType.equals("SwitchAccountAdd")) {
                LaunchHelper.logout(this);
            } else {
                LaunchHelper.enterHome(this, "", roomId, pushProtocol);
            }
            com.blankj.utilcode.util.ActivityUtils.finishActivity(LoginListActivity.class);
        } else if (statusCode == ApiUrls.ERROR_CODE_NEG_1122 && !TextUtils.isEmpty(msg)) {
            Utils.showMessageDialog(msg, this);
        } else {
            Utils.showToastText(msg);
        }
    }

    @Override
    public void init() {
        titles.add(StringUtils.getString(com.hilive.live.R.string.phone_reg_activity_line_90_match_1));
        titles.add(StringUtils.getString(com.hilive.live.R.string.phone_reg_activity_line_91_match_1));
        // 关闭页面
        exitButton = (ImageView) findViewById(com.hilive.live.R.id.iv_exit);
        exitButton.setOnClickListener(this);
        indicator = (MagicIndicator) findViewById(com.hilive.live.R.id.phone_reg_indicator);
        viewPager = (ViewPager) findViewById(com.hilive.live.R.id.viewpager);
        // Called after the titles are added and the indicator view is found, both of which
        // initIndicator needs.
        initIndicator();
        accountLoginType = getIntent().getStringExtra("accountLoginType");
        oneKeyLoginPage = getIntent().getBooleanExtra("isOneKeyLoginPage", false);
        barColor = AppConfig.themeColor;
        // The adapter receives the same titles list, so its page count matches the indicator's tab
        // count.
        pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        //为Viewpager设置页与页之间的空隙
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        applyBarColor(barColor);
        if (isVisitor) {
            //游客设置viewpager到1的位置
            viewPager.setCurrentItem(1);
            currentPage = 1;
        } else {
            //否则设置viewpager到0的位置
            viewPager.setCurrentItem(0);
        }
        // The listener is added after the first setCurrentItem, so currentPage is set above to
        // match the starting page.
        viewPager.addOnPageChangeListener(this);
        // getItem reads these by position, so fragments needs an entry for each title by the time
        // the pager asks for a page.
        loginFragment = new PhoneRegCodeFragment();
        registerFragment = new PasswordLoginFragment();
        fragments.add(loginFragment);
        fragments.add(registerFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent reData) {
        super.onActivityResult(requestCode, resultCode, reData);
        // Only area-choice results are forwarded, and only to the current page's fragment; the
        // size check skips the forward if currentPage has no fragment.
        if (requestCode == ApiUrls.REQUEST_CHOOSE_AREA) {
            if (fragments != null && fragments.size() > currentPage) {
                Fragment fragment = fragments.get(currentPage);
                fragment.onActivityResult(requestCode, resultCode, reData);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.hilive.live.R.id.iv_exit:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.hilive.live.R.layout.phone_reg_activity_layout_copy);
        StatusBarHelper.setupStatusBar(this, null);
        setLightMode();
        // Extras are read before init because init and initIndicator use isVisitor; roomId
        // defaults to 0 and isVisitor to false.
        roomId = getIntent().getIntExtra("roomid", 0);
        isVisitor = getIntent().getBooleanExtra("isVisitor", false);
        pushProtocol = getIntent().getStringExtra("PUSH_PROTOCOL");
        init();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The three pager callbacks forward to the indicator so its line follows swipes.
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        indicator.onPageSelected(position);
    }

    @Override
    public void refresh(Object... params) {
    }

    /**
     * Pager adapter whose count comes from the titles list and whose pages come from the enclosing
     * activity's fragments list, which it reads directly as an inner class.
     */
    public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public TitledFragmentPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return titles.get(pos);
        }
    }

    /**
     * Bound to the looper of the thread that builds the activity; it runs drawable frames
     * scheduled through drawableCallback.
     */
    private final Handler handler = new Handler();
    private final Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            // Runs the drawable's frame at the uptime it asked for; unscheduleDrawable removes the
            // same runnable again.
            handler.postAtTime(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            handler.removeCallbacks(what);
        }
    };
}
