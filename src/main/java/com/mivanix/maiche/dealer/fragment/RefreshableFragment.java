/*
 * Base class for stacked fragments: it shows other fragments, closes itself and cleans up once a
 * close is over. show() checks and sets the covered flag on the fragment stored in previous, then
 * hands the new fragment to Tool.showFragment. close() either calls close() on the layout returned
 * by getMainLinearLayout() (API 11 and up) or pops Tool's fragment stack directly. onClosed(), the
 * MyLinearLayoutListener callback, hides the keyboard for the subclasses with input fields, pops
 * Tool's stack if this fragment is on top and removes the fragment with the slide animations.
 */
package com.mivanix.maiche.dealer.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mivanix.maiche.dealer.R;
import com.mivanix.maiche.dealer.listener.SlidingMenuListener;
import com.mivanix.maiche.dealer.utils.Logger;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.view.MyLinearLayout;
import com.mivanix.maiche.dealer.view.MyLinearLayoutListener;

/**
 * 所有子Fragment必须继承RefreshableFragment，包括相应的子类，要实现对应的借口
 */
public abstract class RefreshableFragment extends Fragment implements
        MyLinearLayoutListener {
    /**
     * Cached in onAttach so getMaicheActicity() can still return an Activity when getActivity() is
     * null.
     */
    protected Activity activity;

    protected SlidingMenuListener slidingMenuListener;

    /**
     * Set through setPrevious(); when present, show() uses its covered flag and its
     * FragmentManager instead of this fragment's own.
     */
    protected RefreshableFragment previous;//父Fragment

    /**
     * Set to true by show() on the previous fragment; while true, further show() calls through
     * that parent return early.
     */
    private boolean isCovered;// 是否被遮挡

    /**
     * Returns null when the fragment has no view yet, so callers must run after onCreateView.
     */
    protected View findViewById(int id) {
        View container = getView();
        return container != null ? container.findViewById(id) : null;
    }

    /**
     * Filled by close() from getMainLinearLayout() each time it runs.
     */
    private MyLinearLayout mainLayout;

    public abstract void onRefresh();

    public abstract void setSlidingMenuListener(
            SlidingMenuListener slidingMenuListener);

    /**
     * 要动画退出的LinearLayout，子fragment可选择重写此方法
     *
     * @return 需要动画退出的布局，默认为null
     * @see #close
     */
    protected MyLinearLayout getMainLinearLayout() {
        // A null here makes close() skip the animated path.
        return null;
    }

    /**
     * 是否可以用返回键 处理事件
     */
    public boolean isSupportBack() {
        return true;
    }

    /**
     * 显示Fragment.
     *
     * @see #close()
     */
    public void show(RefreshableFragment srcFragment, int containerViewId) {
        // If the parent is already covered the call ends here without showing anything, which
        // blocks a second fragment from opening over the same parent.
        if (previous != null) {
            Logger.d("dev", previous.isCovered + "");
            if (previous.isCovered())
                return;
            previous.setCovered(true);
        }
        // The parent's FragmentManager is preferred so the new fragment joins the parent's stack;
        // without a parent this fragment's own manager is used.
        FragmentManager manager = null;
        if (previous != null) {
            manager = previous.getFragmentManager();
        } else {
            manager = getFragmentManager();
        }
        Tool.showFragment(srcFragment, manager, containerViewId,
                R.anim.trans_in, R.anim.trans_out);
    }

    /**
     * 关闭Fragment
     *
     * @see #show(RefreshableFragment, int)
     */
    public boolean close() {
        // On API 11 and above a non-null layout is closed by its own close() and true is returned;
        // every other case returns false.
        mainLayout = getMainLinearLayout();
        if (mainLayout != null && Build.VERSION.SDK_INT >= 11) {
            mainLayout.close();
            return true;
        } else {
            // Below API 11 there is no layout close, so this fragment is popped from Tool's stack
            // directly, but only when it is the top entry.
            if (Build.VERSION.SDK_INT < 11 && Tool.getTopFragment() == this)
                Tool.popFragment();
        }
        return false;
    }

    /**
     * 动画关闭结束后的回调：隐藏键盘并移除当前Fragment
     */
    @Override
    public void onClosed() {
        // Only LootOrderSubmitFragment passes its own view to removeIgnoredView; every other
        // subclass passes null.
        if (slidingMenuListener != null) {
            if (this instanceof LootOrderSubmitFragment)
                slidingMenuListener.removeIgnoredView(getView());
            else
                slidingMenuListener.removeIgnoredView(null);
        }
        // Each of the four input subclasses reports its focused EditText through getEditText(),
        // whose window token is used to close the soft keyboard before the view goes away.
        if (this instanceof FeedbackFragment && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(((FeedbackFragment) this).getEditText()
                        .getWindowToken(), 0); // 强制隐藏键盘
            }
        }
        if (this instanceof SetpasswordFragment && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(((SetpasswordFragment) this).getEditText()
                        .getWindowToken(), 0); // 强制隐藏键盘
            }
        }
        if (this instanceof CenterNameFragment && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(((CenterNameFragment) this).getEditText()
                        .getWindowToken(), 0); // 强制隐藏键盘
            }
        }
        if (this instanceof CenterPhoneNumFragment && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(((CenterPhoneNumFragment) this).getEditText()
                        .getWindowToken(), 0); // 强制隐藏键盘
            }
        }
        // The pop is skipped when isSupportBack() is false or when another fragment is on top of
        // Tool's stack.
        if (isSupportBack() && Tool.getTopFragment() == this) {
            Tool.popFragment();
        }
        // commitAllowingStateLoss lets the removal go through even after the Activity has saved
        // its state, and a null manager means the fragment is no longer attached, so nothing is
        // removed.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.trans_in, R.anim.trans_out);
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        // Every subclass logs the base class name "RefreshableFragment", not its own.
        String className = RefreshableFragment.class.getSimpleName();
        Logger.i("um_onResume", className);
        super.onResume();
    }

    @Override
    public void onPause() {
        String className = RefreshableFragment.class.getSimpleName();
        Logger.i("um_onPause", className);
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the Activity after detach for getMaicheActicity().
        this.activity = activity;
    }

    public boolean isCovered() {
        return isCovered;
    }

    public void setCovered(boolean isCovered) {
        this.isCovered = isCovered;
    }

    public RefreshableFragment getPrevious() {
        return previous;
    }

    public void setPrevious(RefreshableFragment previous) {
        this.previous = previous;
    }

    public Activity getMaicheActicity() {
        // Falls back to the Activity stored in onAttach when the fragment is not attached right
        // now.
        if (getActivity() == null)
            return activity;
        return getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment visible to the user whenever its state is saved.
        setUserVisibleHint(true);
    }
}
