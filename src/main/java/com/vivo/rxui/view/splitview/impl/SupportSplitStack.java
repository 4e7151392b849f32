/*
 * Runs a split view's main and content panes through an AndroidX FragmentManager. Main fragments
 * replace the main container under "tag_split_main_fragment". Content fragments replace the
 * content container under one of two content tags, after the back stack is cleared and any
 * fragment under the other content tags is removed. A lifecycle callback registered in the
 * constructor gives each fragment view a transition name and focus-related view tags. When a
 * fragment under the resume-focus tag starts, that callback posts a focus dispatch. Back presses
 * go through onPopBackStack, which spaces pops at least 350 ms apart. doPopBackStack first uses
 * getNotifyTag to work out which fragment will be on top, moves mContentFragment to it, and only
 * then pops.
 */
package com.vivo.rxui.view.splitview.impl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.slide.AnimParam;
import app.slide.SlideTransition;
import app.util.CalLog;
import com.vivo.libresponsive.R;
import com.vivo.rxui.view.base.BaseView;
import focus.FocusChangeCallback;

import java.util.List;

public class SupportSplitStack extends SplitStackBase {
    /**
     * Log tag passed to every CalLog call in this class.
     */
    private  final String TAG = "SupportSplitStack";

    /**
     * Comes from the constructor and is used for all transactions, lookups and pops; methods that
     * null-check it do no fragment work when it is null.
     */
    private FragmentManager mFragmentManager;
    private final int mInvalidIndex = -1;
    /**
     * Fragment treated as the visible content. setContentFragment sets it,
     * notifyFragmentChangedInternal moves it before a pop, and backToMain clears it to null.
     */
    private Fragment mContentFragment = null;
    //root content fragment
    private Fragment mRootContentFragment = null;

    /**
     * Wall-clock time of the last doPopBackStack; onPopBackStack compares the current time against
     * it to defer pops that come within 350 ms.
     */
    private long mLastPopTime = 0;
    /**
     * Bound to the main looper, so deferred pops run on the UI thread whatever thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Passing false when registering limits the callbacks to fragments held directly by this
     * manager, not their child fragments.
     */
    public SupportSplitStack(FragmentManager fragmentManager, BaseView splitView, boolean subWindow) {
        CalLog.info(TAG, "SupportSplitStack init");
        mFragmentManager = fragmentManager;
        init(splitView, subWindow);
        if (mFragmentManager != null) {
            mFragmentManager.registerFragmentLifecycleCallbacks(mFragmentCallbacks, false);
        }
    }

    /**
     * Java field initializers run before the constructor body, so this field is already set when
     * the constructor registers it.
     */
    FragmentManager.FragmentLifecycleCallbacks mFragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

        // Runs once per view creation: it reads the flag that onFragmentViewCreated sets on the
        // view of a fragment under the resume-focus tag, clears it, and posts the focus change to
        // the view so it runs after the current start pass.
        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            if (f == null) {
                return;
            }

            CalLog.debug(TAG,"onFragmentResumed f : " + f
                    + " , mSplitState : " + mSplitState
                    + " , view : " + f.getView());
            if ("tag_split_root_content_fragment_resumeChangeFocus".equals(f.getTag())){
                final View resumeView = f.getView();
                if (resumeView != null){
                    Object object = resumeView.getTag(R.id.tag_rxui_view_fragment_resume_focue);
                    if (object instanceof Boolean && (Boolean)object){
                        // The flag is cleared before posting, so a later stop/start of the same
                        // view does not dispatch focus again.
                        resumeView.setTag(R.id.tag_rxui_view_fragment_resume_focue,false);
                        final Fragment fragment = f;
                        resumeView.post(new Runnable() {
                            @Override
                            public void run() {
                                 // The fragment may have paused before the posted task runs; in
                                 // that case no focus change is dispatched and only a debug line
                                 // is logged.
                                 if (fragment.isResumed()) {
                                     if (fragment instanceof FocusChangeCallback){
                                         ((FocusChangeCallback) fragment).beforeFocusChange();
                                     }
                                     // beforeFocusChange runs before the dispatch;
                                     // onFocusChanged runs only from the dispatch callback.
                                     dispatchFocusType(2, new FocusChangeCallback() {
                                         @Override
                                         public void onFocusChanged() {
                                             if (fragment instanceof FocusChangeCallback){
                                                 ((FocusChangeCallback) fragment).onFocusChanged();
                                             }
                                         }
                                     });
                                 } else {
                                     CalLog.debug(TAG,"onFragmentResumed updateFocusType fail,no resume ,f : " + f);
                                 }
                            }
                        });
                    }
                }
            }
        }

        // Builds a transition name from the fragment and view identity hashes, for example
        // "RXUI_TransitionName_f<hash>_v<hash>", so each fragment view can be matched by name.
        // Marking a ViewGroup as a transition group makes fragment transitions move it as one
        // unit.
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            if (f == null || v == null) {
                return;
            }

            String transitionName = "RXUI_TransitionName_f" + f.hashCode() + "_v" + v.hashCode();
            CalLog.debug(TAG,"onFragmentViewCreated f:" + f
                    + " , v:" + v
                    + ",name:"+transitionName);
            v.setTransitionName(transitionName);
            if (v instanceof ViewGroup){
                ((ViewGroup) v).setTransitionGroup(true);
            }

            //resume, notify dispatchFocusType
            if (f instanceof FocusChangeCallback){
                // The fragment is stored on its own view as a tag, so code that holds only the
                // view can reach the callback; onFragmentViewDestroyed clears it.
                FocusChangeCallback callback = (FocusChangeCallback)f;
                CalLog.debug(TAG,"onFragmentViewCreated onFocusChangeCallBack = " + callback);
                v.setTag(R.id.tag_rxui_view_fragment_onfocuschangecallback, callback);
            }
            //save fragment getView != onCreateView view
            if (f.getView() != null && f.getView() != v){
                // When getView already returns a view other than the one just created, that outer
                // view is tagged with the created view so the created view can be found from it.
                CalLog.debug(TAG,"onFragmentViewCreated v != getView : " + f.getView());
                f.getView().setTag(R.id.tag_rxui_fragment_getview_oncreateview, v);
            }

            // The resume-focus flag goes on the view that getView returns, falling back to v,
            // because onFragmentStarted reads it from getView.
            if ("tag_split_root_content_fragment_resumeChangeFocus".equals(f.getTag())){
                //getView != onCreateView view
                if (f.getView() != null && f.getView() != v){
                    f.getView().setTag(R.id.tag_rxui_view_fragment_resume_focue,true);
                } else {
                    v.setTag(R.id.tag_rxui_view_fragment_resume_focue,true);
                }
            }
        }

        // Clears both view tags so the view stops holding the fragment and the created view. When
        // getView is already null here, nothing is cleared.
        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            View view = f.getView();
            if (view != null){
                CalLog.debug(TAG,"onFragmentViewDestroyed f:" + f
                        + " , v:" + view);
                view.setTag(R.id.tag_rxui_view_fragment_onfocuschangecallback, null);
                view.setTag(R.id.tag_rxui_fragment_getview_oncreateview, null);
            }
        }
    };


    /**
     * Uses checkIsLast false: the fragment found by tag is used as is, without stepping back to an
     * earlier list element.
     */
    private void notifyFragmentChanged(FragmentManager fragmentManager, String fragmentTag){
        notifyFragmentChangedInternal(fragmentManager, fragmentTag, false);
    }

    /**
     * Under mLock, resolves the fragment that should become current content and makes it the
     * non-root content fragment. It does nothing when the back stack or fragment list is empty, or
     * when getNotifyTag returns no tag.
     */
    private void notifyFragmentChangedInternal(FragmentManager fragmentManager, String fragmentTag, boolean checkIsLast){
        synchronized (mLock) {
            if (fragmentManager != null) {
                List<Fragment> listAll = fragmentManager.getFragments();
                Fragment fragment = null;
                int backStackSize = fragmentManager.getBackStackEntryCount();
                int size = listAll.size();
                CalLog.info(TAG,"size:"+backStackSize+",totalSize:"+size);
                // Both counts must be non-zero: with no back stack entry there is nothing to pop,
                // and with no fragments there is nothing to switch to.
                if (backStackSize != 0 && size != 0) {
                    String notifyTag = getNotifyTag(fragmentManager, fragmentTag, checkIsLast);
                    if(TextUtils.isEmpty(notifyTag)){
                        CalLog.debug(TAG, "notify tag null, :" + fragmentTag + ",isLast:"+checkIsLast);
                        return ;
                    }
                    boolean hasFragment = false;

                    if (!TextUtils.isEmpty(notifyTag)) {
                        for (int i = 0; i < listAll.size(); i++) {
                            fragment = listAll.get(i);
                            if (fragment != null) {
                                CalLog.debug(TAG, "notify fragment : " + fragment+",j:"+i);
                                if (TextUtils.equals(fragment.getTag(), notifyTag)) {
                                    hasFragment = true;
                                    break;
                                }
                            }
                        }
                    }
                    CalLog.debug(TAG,"notify hasFragment : " + hasFragment + " , fragment : " + fragment);
                    //backstack fragment != content fragment
                    if (hasFragment && fragment != getCurrentFragment()) {
                        updateContentFragment(fragment, false);
                        //handle pending cmd
                        if (mPendingList.size() > 0) {
                            for (int i = 0; i < mPendingList.size(); ++i) {
                            }
                        }
                    }
                } else {
                    return;
                }
            } else {
                CalLog.warn(TAG, "null!");
            }
        }
    }

    /**
     * Content started through here uses the default content tag, not the resume-focus tag.
     */
    private void startContentFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, int enter, int exit, int popEnter, int popExit, boolean addToBackStack) {
        startContentFragmentWithTag(fragmentManager, fragment, containerId, enter, exit, popEnter, popExit, addToBackStack, "tag_split_root_content_fragment");
    }

    /**
     * Forwards addBackStack false, so content started through this chain never gets a back stack
     * entry; addToBackStack only chooses the animation and how old fragments are removed.
     */
    private void startContentFragmentWithTag(FragmentManager fragmentManager, Fragment fragment, int containerId, int enter, int exit, int popEnter, int popExit, boolean addToBackStack, String tag) {
        startContentRootFragment(fragmentManager, fragment, containerId, enter, exit, popEnter, popExit, addToBackStack, tag,false);
    }

    /**
     * Clears the whole back stack, removes any added fragment under the three content tags other
     * than the incoming one, then replaces the container with fragment under tag. The pop and the
     * removals are queued before this replace, so the manager runs them first.
     */
    private void startContentRootFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, int enter, int exit, int popEnter, int popExit, boolean addToBackStack, String tag, boolean addBackStack) {
        if (fragmentManager != null && fragment != null) {
            if(fragmentManager.getBackStackEntryCount() > 0) {
                try {
                    // Entry 0 is the bottom of the stack, so popping it inclusively clears every
                    // entry. It is popped by name when it has one and by id otherwise.
                    FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(0);
                    CalLog.debug(TAG, "startContentRootFragment BackStackEntryCount = " + mFragmentManager.getBackStackEntryCount()+" , "+entry);
                    if (entry != null && !TextUtils.isEmpty(entry.getName())) {
                        mFragmentManager.popBackStack(entry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        mFragmentManager.popBackStack(entry != null ? entry.getId() : 0, FragmentManager.POP_BACK_STACK_INCLUSIVE);//pop all
                    }
                } catch (Throwable ex) {
                    CalLog.error(TAG, "startContentRootFragment popBackStackImmediate : " + ex.getMessage());
                }
            }
            // The lookup for the requested tag covers its own slot. Each of the other two lookups
            // is skipped (left null) when tag already equals that content tag, so no fragment is
            // looked up twice.
            Fragment contentFragment = mFragmentManager.findFragmentByTag(tag);
            Fragment contentResumeFragment = tag.equals("tag_split_root_content_fragment_resumeChangeFocus") ? null : mFragmentManager.findFragmentByTag("tag_split_root_content_fragment_resumeChangeFocus");
            Fragment contentDefaultFragment = tag.equals("tag_split_root_content_fragment") ? null : mFragmentManager.findFragmentByTag("tag_split_root_content_fragment");
            CalLog.debug(TAG, "startContentRootFragment oldTagRootContentFragment = " + contentFragment+
                    ", fragment:"+fragment+", oldResemeTagRootContentFragment:"+contentResumeFragment+", oldDefaultTagRootContentFragment:"+contentDefaultFragment);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // With addToBackStack, each old fragment is removed in its own transaction committed
            // allowing state loss. Without it, the removals ride in the same transaction as the
            // replace.
            if (addToBackStack) {
                // Any positive animation id selects the caller's animations. The -1 values from
                // startDefaultContentFragment fail all four checks and fall through to the
                // defaults.
                if (enter > 0 || exit > 0 || popEnter > 0 || popExit > 0) {
                    transaction.setCustomAnimations(enter, exit, popEnter, popExit);
                } else {
                    // The default open animation applies only in split state, but slide
                    // transitions are set in both cases. With true passed, setFragmentTransition
                    // clears the enter transition.
                    if (mSplitState) {
                        transaction.setCustomAnimations(R.anim.rxui_split_default_activity_open_enter, 0, 0, 0);
                    }
                    setFragmentTransition(fragment, true);
                }

                // The identity and isAdded checks keep the incoming fragment, and fragments that
                // are not added, out of the removals.
                if (contentFragment != null && contentFragment != fragment && contentFragment.isAdded()) {
                    final FragmentTransaction removeTransaction = mFragmentManager.beginTransaction();
                    removeTransaction.remove(contentFragment);
                    removeTransaction.commitAllowingStateLoss();
                }
                //split_content_fragment_resume
                if (contentResumeFragment != null && contentResumeFragment != fragment && contentResumeFragment.isAdded()){
                    final FragmentTransaction removeTransaction = mFragmentManager.beginTransaction();
                    removeTransaction.remove(contentResumeFragment);
                    removeTransaction.commitAllowingStateLoss();
                }
                //split_content
                if (contentDefaultFragment != null && contentDefaultFragment != fragment && contentDefaultFragment.isAdded()){
                    final FragmentTransaction removeTransaction = mFragmentManager.beginTransaction();
                    removeTransaction.remove(contentDefaultFragment);
                    removeTransaction.commitAllowingStateLoss();
                }
            } else {
                if (contentFragment != null && contentFragment != fragment && contentFragment.isAdded()) {
                    transaction.remove(contentFragment);
                }
                //split_content_fragment_resume
                if (contentResumeFragment != null && contentResumeFragment != fragment && contentResumeFragment.isAdded()){
                    transaction.remove(contentResumeFragment);
                }
                //split_content
                if (contentDefaultFragment != null && contentDefaultFragment != fragment && contentDefaultFragment.isAdded()){
                    transaction.remove(contentDefaultFragment);
                }
            }
            resetTag(tag);
            transaction.replace(containerId, fragment, tag);
            // Only when addBackStack is true does the replace get a back stack entry named by tag,
            // which getNotifyTag can later read by name.
            if (addBackStack) {
                transaction.addToBackStack(tag);
            }
            // Plain commit, unlike the removals above, so this must run before the manager saves
            // its state.
            transaction.commit();
        }
    }

    /**
     * -1 for all four animations selects the default animation path in startContentRootFragment.
     */
    private void startDefaultContentFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, boolean addToBackStack) {
        startContentFragment(fragmentManager, fragment, containerId, -1, -1, -1, -1, addToBackStack);
    }

    /**
     * isRoot decides whether the root reference moves too; notifyFragmentChangedInternal passes
     * false, so popping never changes the root.
     */
    private void updateContentFragment(Fragment fragment, boolean isRoot) {
        CalLog.debug(TAG,"updateContentFragment contentFragment : " + mContentFragment + " , fragment : " + fragment+" ,isRoot:"+isRoot);
        mContentFragment = fragment;
        if (isRoot) {
            mRootContentFragment = fragment;
        }
    }

    /**
     * Returns the tag of the fragment expected on top, or null. A given fragmentTag is accepted
     * only if a back stack entry has that name. Without one, it uses the fragment list order when
     * the stack has at most one entry, otherwise the name of the entry below the top. It then
     * finds that tag in the list, steps back when checkIsLast asks it to, and returns null if the
     * result is already the current fragment.
     */
    private String getNotifyTag(FragmentManager fragmentManager, String fragmentTag, boolean checkIsLast){
        String tag = null;
        if (fragmentManager != null) {
            List<Fragment> listAll = fragmentManager.getFragments();
            Fragment fragment = null;
            int backStackSize = fragmentManager.getBackStackEntryCount();
            int size = listAll.size();
            CalLog.debug(TAG,"getNotifyTag size:"+backStackSize+",totalSize:"+size);
            // An empty back stack or an empty fragment list returns null.
            if (backStackSize != 0 && size != 0) {
                boolean hasFragment = false;
                if(!TextUtils.isEmpty(fragmentTag)) {
                    //是否存在fragmentTag
                    for (int i = 0; i < backStackSize; i++) {
                        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                        if (entry != null && TextUtils.equals(entry.getName(), fragmentTag)) {
                            hasFragment = true;
                            break;
                        }
                    }
                }    else {
                    int position = 0;
                    if(backStackSize <= 1){
                        //backstack size==1;
                        //listAll results fragment:
                        //1(root-fragment)
                        //1,2(root-fragment,content-resumefragment)
                        //1,2,3(root-fragment,content-resumefragment,content-fragment)
                        //2(root-fragment,,mainfragment)
                        //2,3(root-fragment,content[resume]-fragment,mainfragment,)
                        //3(root-fragment,content[resume]-fragment,content-fragment,mainfragment)
                        if(size > 2){
                            // More than two fragments: the second-to-last element is taken. If it
                            // or the top element is the main fragment, the third-to-last is used
                            // instead. For example, with the list [first, second, main], position
                            // 1 is second, but the top is main, so position 0 and first's tag are
                            // used.
                            position = size - 2;
                            //remove mainfragment
                            fragment = listAll.get(position);
                            if(fragment != null){
                                fragmentTag = fragment.getTag();
                                //check repeat mainfragment case
                                Fragment topfragment = listAll.get(size - 1);
                                if(TextUtils.equals(fragmentTag,"tag_split_main_fragment") || TextUtils.equals(topfragment.getTag(),"tag_split_main_fragment")){
                                    position = size-3;
                                    fragment = listAll.get(position);
                                    fragmentTag = fragment.getTag();
                                    CalLog.debug(TAG,"getNotifyTag totalSize:"+size+",position:0"+",tag:"+fragmentTag);
                                }
                                hasFragment = true;
                            }
                        }else if(size > 1){
                            // Exactly two fragments: the element at index 0 counts only if it has
                            // one of the two content tags; otherwise nothing is found and null is
                            // returned.
                            position = size - 2;
                            //remove content root fragment
                            fragment = listAll.get(position);
                            if(fragment != null
                                    && (TextUtils.equals(fragment.getTag(), "tag_split_root_content_fragment") || TextUtils.equals(fragment.getTag(), "tag_split_root_content_fragment_resumeChangeFocus"))){
                                fragmentTag = fragment.getTag();
                                hasFragment = true;
                            }
                        }
                    }
                    else {
                        //backstack size >=2, popback from n to n-1
                        position = backStackSize - 2;
                        // With two or more entries, the target is the entry below the top; for 3
                        // entries that is index 1. An unnamed entry gives null, so only named
                        // entries can be targeted.
                        FragmentManager.BackStackEntry entryItem = fragmentManager.getBackStackEntryAt(position);
                        if (entryItem != null) {
                            fragmentTag = entryItem.getName();
                            if (TextUtils.isEmpty(fragmentTag)) {
                                hasFragment = false;
                            } else {
                                hasFragment = true;
                            }
                        }
                    }
                }
                // Covers a missing back stack name, one or zero fragments, and the unnamed entry
                // case.
                if (!hasFragment) {
                    return null;
                }
                if (!TextUtils.isEmpty(fragmentTag)) {
                    hasFragment = false;
                    // Takes the first list element with the tag; later duplicates are ignored.
                    for (int i = 0; i < listAll.size(); i++) {
                        fragment = listAll.get(i);
                        if (fragment != null) {
                            CalLog.debug(TAG, "getNotifyTag fragment : " + fragment+",j:"+i);
                            if (TextUtils.equals(fragment.getTag(), fragmentTag)) {
                                // With checkIsLast, the element just before the match is taken, or
                                // the one two back when that element is the main fragment. For
                                // example, a match at i=3 with the main fragment at 2 gives index
                                // 1. At i=1 with the main fragment at 0 the i>1 test fails, so the
                                // main fragment itself is taken. A match at i=0 stays as is.
                                if(checkIsLast && i > 0){
                                    Fragment mainF = listAll.get(i-1);
                                    //when switch,skip mainfragment
                                    if(mainF != null && TextUtils.equals(mainF.getTag(),"tag_split_main_fragment") && i>1){
                                        CalLog.debug(TAG,"getNotifyTag main,return last, fragment : " + mainF+",j:"+i);
                                        fragment = listAll.get(i-2);
                                    }else {
                                        fragment = mainF;
                                    }
                                }
                                hasFragment = true;
                                break;
                            }
                        }
                    }
                }

                CalLog.debug(TAG,"getNotifyTag hasFragment : " + hasFragment + " , fragment : " + fragment);
                // Null is returned when the resolved fragment is already the current content, so
                // callers never switch to the same fragment.
                if (hasFragment && fragment != getCurrentFragment()) {
                    tag = fragment.getTag();
                }
            } else {
                return null;
            }
        } else {
            CalLog.warn(TAG, "getNotifyTag null!");
        }
        return tag;
    }

    /**
     * Returns the base class's current content only when it is a Fragment, else null.
     */
    private Fragment getCurrentFragment(){
        Object content = getCurrentContent();
        if (content instanceof Fragment){
            return (Fragment) content;
        }
        return null;
    }

    /**
     * True while the tagged fragment's view sits between -30% of its width and its full width,
     * excluding x=0. For width 1000 the lower bound is -300: x=500 gives true, x=0 gives false,
     * and x=-300 gives false. A missing or unmeasured view gives false.
     */
    public boolean isFragmentAnimating(String tag){
        if (!TextUtils.isEmpty(tag)){
            Fragment fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment != null){
                if (fragment.getView() != null){
                    final int width = fragment.getView().getWidth();
                    final float x = fragment.getView().getX();
                    final float endX = -width * 0.3f;
                    CalLog.debug(TAG,"isFragmentAnimating tag : " + tag + " , tagFragment.x:" + x + ", W:"+width+",end:"+endX);
                    if (width > 0 && x != 0 && (x < width && x > endX)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 更新分窗内部过渡动画
     * */
    public void setFragmentTransition(Fragment fragment, boolean addToBackStack){
        // Without a view holder no transitions are set, and the fragment keeps whatever it had.
        if (mSplitViewHolder == null) {
            CalLog.error(TAG, "setFragmentTransition mSplitViewHolder null ");
            return;
        }
        // Passed to every SlideTransition below; it is true when the content container id equals
        // the main container id.
        boolean isMainContainer = mSplitViewHolder.getContentContainerId() == R.id.main_container;
        // An enter slide is set only when addToBackStack is false. The shown caller passes true,
        // which clears the enter transition.
        if(!addToBackStack) {
            SlideTransition trContentNoExit = new SlideTransition(5,
                    new AnimParam(AnimParam.MODE_WIDTH, 0f, 1f, mSplitViewHolder.mainCloseInterpolator), 350, isMainContainer);
            fragment.setEnterTransition(trContentNoExit);
        }else{
            fragment.setEnterTransition(null);
        }
        // Evaluates to about 0.3, the same fraction that isFragmentAnimating uses for its -0.3
        // width bound.
        float left = 1 * 3 * 0.1f;
        SlideTransition noExit = new SlideTransition(3,
                new AnimParam(AnimParam.MODE_SHOW, 0f, left, mSplitViewHolder.mainOpenInterpolator), 350, isMainContainer);
        fragment.setExitTransition(noExit);
        // Reenter and return transitions run in 250 ms, shorter than the 350 ms enter and exit.
        int duration = 250;
        SlideTransition changeEnter = new SlideTransition(3,
                new AnimParam(AnimParam.MODE_HIDE, 0f, left, mSplitViewHolder.mainFocusInterpolator), duration, isMainContainer);
        fragment.setReenterTransition(changeEnter);
        SlideTransition changeExit = new SlideTransition(5,
                new AnimParam(AnimParam.MODE_TOGGLE, 0f, 1f, mSplitViewHolder.contentFocusInterpolator),
                duration, isMainContainer);
        fragment.setReturnTransition(changeExit);

    }

    /**
     * handling when back finished
     * */
    @Override
    public boolean isBackStackEmpty() {
        // The base result is ignored. A null manager gives false; otherwise the result is true
        // only when the back stack has no entries.
        super.isBackStackEmpty();
        return mFragmentManager != null && mFragmentManager.getBackStackEntryCount() == 0;
    }

    @Override
    public void onPopBackStack() {
        super.onPopBackStack();
        if (mFragmentManager != null) {
            // Example: with the last pop 200 ms ago, duration is 200, so the pop is deferred by
            // 350 ms. At 350 ms or more it pops at once. The deferred pop does not check the time
            // again.
            long duration = System.currentTimeMillis() - mLastPopTime;
            if(duration >= 350){
                doPopBackStack();
            }else {
                CalLog.debug(TAG,"popBackStack duration:"+duration);
                mHandler.postDelayed(mDelayedEndAnimation, 350);
            }
        }
    }
    /**
     * After the delay it posts once more, so doPopBackStack runs on a later main-loop pass.
     */
    Runnable mDelayedEndAnimation = new Runnable() {

        @Override
        public void run() {
            CalLog.debug(TAG,"delayedEndAnimation run");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    doPopBackStack();
                }
            });
        }
    };

    /**
     * Skips when the manager's state is saved, because popBackStack is rejected then. It also
     * skips, without retrying, while the target fragment is still mid-slide. Otherwise it switches
     * mContentFragment before popping, because getNotifyTag reads the entry below the current top,
     * which must still exist.
     */
    public void doPopBackStack(){
        if(mFragmentManager != null){
            if(mFragmentManager.isStateSaved()){
                CalLog.debug(TAG,"doPopBackStack isStateSaved return");
                return;
            }
            String tag =  getNotifyTag(mFragmentManager, null, false);
            if(!TextUtils.isEmpty(tag) && isFragmentAnimating(tag)){
                return;
            }
            notifyFragmentChanged(mFragmentManager, null);
            resetSplitState();
            // The time is recorded before the pop is queued; the next onPopBackStack measures its
            // 350 ms gap from here.
            mLastPopTime = System.currentTimeMillis();
            mFragmentManager.popBackStack();
        }
    }

    @Override
    public void setContentFragment(Object content, boolean addToBackStack, boolean resume) {
        // Only Fragment content with both a manager and a view holder is started. It becomes both
        // the current and the root content fragment.
        super.setContentFragment(content,addToBackStack,resume);
        if (content instanceof  Fragment) {
            Fragment f = (Fragment) content;
            if (mFragmentManager != null) {
                if (mSplitViewHolder != null) {
                    startDefaultContentFragment(mFragmentManager, f, mSplitViewHolder.getContentContainerId(), addToBackStack);
                    updateContentFragment(f, true);
                }
            }
        }


    }

    @Override
    public void addMainFragment(Object content) {
        // Split mode follows whether the content container already holds a fragment: 2 shows the
        // content pane and 1 hides it. Any other added fragment under the main tag is removed in
        // its own transaction, committed allowing state loss, before the replace.
        super.addMainFragment(content);
        if (content instanceof Fragment) {
            Fragment f = (Fragment) content;
            if (mFragmentManager != null) {
                if (mSplitViewHolder != null) {
                    Fragment idContentFragment = mFragmentManager.findFragmentById(mSplitViewHolder.getContentContainerId());
                    CalLog.info(TAG, "addMainFragment idContentFragment = " + idContentFragment);

                    //设置double / mulitwindow mode
                    if (idContentFragment != null) {
                        setSplitMode(2);//double mode
                        showSplitContent();
                    } else {
                        setSplitMode(1);//mulitwindow mode
                        hideSplitContent();
                    }
                    Fragment oldtagFragment = mFragmentManager.findFragmentByTag("tag_split_main_fragment");
                    CalLog.info(TAG, "addMainFragment oldTagMainFragment = " + oldtagFragment);
                    if (oldtagFragment != null && oldtagFragment != f && oldtagFragment.isAdded()) {
                        final FragmentTransaction transaction = mFragmentManager.beginTransaction();
                        transaction.remove(oldtagFragment);
                        transaction.commitAllowingStateLoss();
                    }
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    transaction.replace(mSplitViewHolder.getMainContainerId(), f, "tag_split_main_fragment");
                    transaction.commit();
                }
            }

        }
    }

    @Override
    public Object getRootFragment() {
        //content root fragment
        return mRootContentFragment;
    }

    @Override
    public void backToMain(FocusChangeCallback callback) {
        super.backToMain(callback);
        final Fragment containerFragment;
        FocusChangeCallback backMainContinueCallback = null;
        if (mFragmentManager != null) {
            if (mSplitViewHolder != null) {
                containerFragment = mFragmentManager.findFragmentById(mSplitViewHolder.getContentContainerId());
                if (null != containerFragment) {//滑动右切换到主面板
                    backMainContinueCallback = new FocusChangeCallback() {
                        @Override
                        public void onFocusChanged() {
                            CalLog.debug(TAG, "backToMainShow onBackToMainCallBack:" + containerFragment);
                            hideSplitContent();
                            // Re-checked because the fragment may already have been removed by the
                            // time the focus change completes.
                            if (containerFragment != null && containerFragment.isAdded()) {
                                final FragmentTransaction transaction = mFragmentManager.beginTransaction();
                                transaction.remove(containerFragment);
                                transaction.commit();
                            }

                            if (callback != null) {
                                callback.onFocusChanged();
                            }
                        }
                    };
                } else {
                    if (callback != null) {
                        callback.onFocusChanged();
                    }
                    backMainContinueCallback = null;
                }
                updateContentFragment(null, true);
            }
        }
        dispatchFocusType(1, backMainContinueCallback);
    }
    /**
     * lifecycle onStart onStop
     * */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
