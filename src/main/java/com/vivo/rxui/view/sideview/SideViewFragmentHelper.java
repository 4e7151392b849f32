/*
 * Tracks which fragment counts as current by reading a FragmentManager's back stack and fragment
 * list. notifyTopFragment, under a private lock, first settles on a target name. A given name must
 * exist in the back stack; with no name, it uses the entry below the top of the back stack, or the
 * second-last fragment. It then looks that name up among fragment tags and stores a match as
 * nowFragment. refreshFragments runs this with no name before popping, so nowFragment points at
 * the fragment about to be revealed.
 */
package com.vivo.rxui.view.sideview;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vivo.libresponsive.R;

import app.util.CalLog;

import java.util.ArrayList;
import java.util.List;

public class SideViewFragmentHelper {
    public static final int containerContentId = R.id.container_content;

    public static final int finishEnterLeftAnim = R.anim.finish_enter_left;
    public static final int finishExitRightAnim = R.anim.finish_exit_right;
    public static final int enterRightAnim = R.anim.enter_right;
    public static final int exitLeftAnim = R.anim.exit_left;

    private final String logTag = "SideViewHelper";

    /**
     * Set only through updateNowFragment and cleared by clearNowFragment.
     */
    public Fragment nowFragment = null;
    protected boolean sideViewVisible;
    private final Object lock = new Object();
    List fragmentList = new ArrayList();

    public void clearNowFragment(){
        CalLog.debug(logTag, "clearNow");
        nowFragment=null;
    }

    public void notifyTopFragment(FragmentManager fm, String name){
        synchronized (lock) {
            if (fm != null) {
                List frags = fm.getFragments();
                int size = frags.size();
                int backSize=fm.getBackStackEntryCount();
                CalLog.debug(logTag, "size:"+backSize+",totalSize:"+size);
                // An empty back stack stops here even when fragments are attached.
                if (backSize == 0) {
                    return;
                }
                if (size == 0) {
                    return;
                }
                boolean hasFragment = false;
                Fragment fragment = null;
                if (!TextUtils.isEmpty(name)) {
                    // A given name is only confirmed to exist among back-stack entry names; the
                    // fragment itself is picked later by tag.
                    for (int i = 0; i < backSize; i++) {
                        FragmentManager.BackStackEntry frag = fm.getBackStackEntryAt(i);
                        if (frag != null && TextUtils.equals(frag.getName(), name)) {
                            hasFragment = true;
                            break;
                        }
                    }
                    if (!hasFragment) {
                        return;
                    }
                } else {
                    //仅有一个且与当前fragment相同，则不用处理
                    if (backSize > 1) {
                        // Example: back stack [A, B] has size 2, so the entry at index 0, named A,
                        // becomes the target.
                        FragmentManager.BackStackEntry frag = fm.getBackStackEntryAt(backSize - 2);
                        if (frag == null) {
                            return;
                        }
                        String indexName = frag.getName();
                        if (TextUtils.isEmpty(indexName)) {
                            return;
                        }
                        name = indexName;
                        hasFragment = true;
                    } else if (size > 1) {
                        fragment = (Fragment) frags.get(size - 2);
                        if (fragment == null) {
                            return;
                        }
                        name = fragment.getTag();
                        hasFragment = true;
                    } else {
                        return;
                    }
                }

                // Back-stack entry names are matched against fragment tags. When the name is
                // empty, the search is skipped and a fragment chosen by position is kept.
                if (!TextUtils.isEmpty(name)) {
                    hasFragment = false;
                    for (int i = 0; i < frags.size(); i++) {
                        fragment = (Fragment) frags.get(i);
                        if (fragment != null && TextUtils.equals(fragment.getTag(), name)) {
                            hasFragment = true;
                            break;
                        }
                    }
                }
                CalLog.debug(logTag, "notify hasFragment : " + hasFragment + " , fragment : " + fragment);
                if (hasFragment) {
                    updateNowFragment(fragment);
                    if (fragmentList.size() > 0) {
                        for (int i = 0; i < fragmentList.size(); i++) {
                        }
                    }
                }
            } else {
                // A null manager is only logged; nowFragment is left unchanged.
                CalLog.error("SampleTest", "null!");
            }
            return;
        }
    }

    public void refreshFragments(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        notifyTopFragment(fm, null);
        // Notification uses the state before the pop; FragmentManager.popBackStack only enqueues
        // the pop.
        fm.popBackStack();
    }

    public void setSideViewVisible(boolean sideViewVisible) {
        this.sideViewVisible = sideViewVisible;
    }

    protected void updateNowFragment(Fragment fragment){
        CalLog.debug(logTag,"updateNowFragment nowFragment : "+nowFragment+ " , fragment : "+fragment);
        // A null result keeps the previous fragment, so only clearNowFragment resets it.
        if(fragment!=null) {
            nowFragment = fragment;
        }
    }

}
