/*
 * Static helpers for moving between screens, built around NavigationEntity objects. The
 * showFragment overloads put an entity's fragment into a container through the support
 * FragmentManager, and they reuse a fragment already registered under the entity's tag. The
 * showScreen family launches a new activity with the entity as an intent extra instead, as do
 * showScreen2, showScreenAlarm and showScreenRingTone. Shorter overloads only fill defaults and
 * forward to the longest form. clearBackstack is shared by both showFragment paths to reset the
 * stack before a commit.
 */
package com.garlano.ituner.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.application.activities.ContentListBottomBarActivity;
import com.garlano.ituner.application.activities.ContentListBottomBarSearchActivity;
import com.garlano.ituner.application.activities.ContentListBottomBarSearchTabletActivity;
import com.garlano.ituner.navigation.entities.NavigationEntity;
import com.garlano.itunerlib.R;

public class NavigationManager {

    /**
     * Menu option codes for callers; OPTION_PREVIOUS is negative, so it stays apart from the
     * zero-based options.
     */
    public static final int OPTION_PREVIOUS = -1;
    public static final int OPTION_HOME = 0;
    public static final int OPTION_RADIOS = 1;
    public static final int OPTION_PODCASTS = 2;
    public static final int OPTION_TOPS = 3;
    public static final int OPTION_FAVORITES = 4;
    public static final int OPTION_PREFERENCES = 5;
    public static final int OPTION_BUNDLED_MUSICS = 6;
    public static final int OPTION_RADIOS_MENU = 7;
    public static final int OPTION_SEARCH = 8;
    public static final int OPTION_DOWNLOADED_PODCASTS = 9;

    /**
     * Animation codes read by showFragment; ANIMATE_NONE, or any unlisted value, matches no branch
     * there, so the transaction keeps the default animations.
     */
    public static final int ANIMATE_FROM_TOP = 0;
    public static final int ANIMATE_FROM_LEFT = 1;
    public static final int ANIMATE_FROM_RIGHT = 2;
    public static final int ANIMATE_FROM_BOTTOM = 3;
    public static final int ANIMATE_NONE = -1;

    /**
     * Pops every back-stack entry of the activity's support FragmentManager; a null activity does
     * nothing.
     */
    public static void clearBackstack(FragmentActivity activity) {
        FragmentManager fm = null;
        if (activity != null) {
            fm = activity.getSupportFragmentManager();
        }
        if (fm != null) {
            // The count is read once before popping, because each pop shrinks the stack; with 3
            // entries the loop pops exactly 3 times and leaves it empty.
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                // The immediate pop runs synchronously, so the stack is already empty when
                // showFragment goes on to commit its own transaction.
                fm.popBackStackImmediate();
            }
        }
    }

    /**
     * Defaults are no back-stack entry (which clears the stack), add rather than replace, and a
     * slide from the left.
     */
    public static Fragment showFragment(FragmentActivity activity, NavigationEntity<?> entity, int containerId) {
        return showFragment(activity, entity, containerId, false);
    }

    public static Fragment showFragment(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack) {
        return showFragment(activity, entity, containerId, addBackStack, false);
    }

    public static Fragment showFragment(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack, boolean shouldReplace) {
        return showFragment(activity, entity, containerId, addBackStack, shouldReplace, ANIMATE_FROM_LEFT);
    }

    /**
     * Returns the fragment shown, or null when the entity is null or cannot supply a fragment.
     */
    public static Fragment showFragment(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack, boolean shouldReplace, int animationLocation) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragmentToReturn = null;
        if (entity != null) {
            String entityTag = entity.getEntityTag();
            // The entity tag acts as identity: a fragment already known to the manager under this
            // tag is reused instead of building a new one.
            Fragment existingEntityListFragment = fm.findFragmentByTag(entityTag);
            if (existingEntityListFragment == null) {
                // Both variables take the new fragment so that the shared return at the end hands
                // it back; if getFragment yields null, nothing is committed and null is returned.
                Fragment entityListFragment = existingEntityListFragment = entity.getFragment();
                if (entityListFragment != null) {
                    FragmentTransaction ft = fm.beginTransaction();

                    if (animationLocation == ANIMATE_FROM_RIGHT) {
                        // Arguments are enter, exit, popEnter and popExit; exit is 0, so the
                        // outgoing fragment leaves without an animation.
                        ft.setCustomAnimations(R.anim.slide_in_right, 0, R.anim.slide_in_left, R.anim.slide_out_right);
                    } else if (animationLocation == ANIMATE_FROM_LEFT) {
                        ft.setCustomAnimations(R.anim.slide_in_left, 0, R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (animationLocation == ANIMATE_FROM_TOP) {
                        ft.setCustomAnimations(R.anim.slide_in_top, 0, R.anim.slide_in_bot, R.anim.slide_out_top);
                    } else if (animationLocation == ANIMATE_FROM_BOTTOM) {
                        ft.setCustomAnimations(R.anim.slide_in_bot, 0, R.anim.slide_in_top, R.anim.slide_out_bot);
                    }
                    if (shouldReplace) {
                        ft.replace(containerId, entityListFragment, entityTag);
                    } else {
                        ft.add(containerId, entityListFragment, entityTag);
                    }
                    // Without a back-stack entry the whole stack is popped first, making this
                    // fragment the new root; with one, Back undoes this transaction.
                    if (addBackStack) {
                        ft.addToBackStack(null);
                    } else {
                        clearBackstack(activity);
                    }
                    // Commits even after the activity has saved its state, so a late call does not
                    // throw, but the change can be lost if the activity is recreated.
                    ft.commitAllowingStateLoss();
                }
            } else {
                // A reused fragment always clears the back stack and is never added to it,
                // whatever addBackStack says.
                clearBackstack(activity);
                FragmentTransaction ft = fm.beginTransaction();
                if (animationLocation == ANIMATE_FROM_RIGHT) {
                    ft.setCustomAnimations(R.anim.slide_in_right, 0, R.anim.slide_in_left, R.anim.slide_out_right);
                } else if (animationLocation == ANIMATE_FROM_LEFT) {
                    ft.setCustomAnimations(R.anim.slide_in_left, 0, R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (animationLocation == ANIMATE_FROM_TOP) {
                    ft.setCustomAnimations(R.anim.slide_in_top, 0, R.anim.slide_in_bot, R.anim.slide_out_top);
                } else if (animationLocation == ANIMATE_FROM_BOTTOM) {
                    ft.setCustomAnimations(R.anim.slide_in_bot, 0, R.anim.slide_in_top, R.anim.slide_out_bot);
                }
                if (shouldReplace) {
                    ft.replace(containerId, existingEntityListFragment, entityTag).commitAllowingStateLoss();
                } else if (existingEntityListFragment.isAdded()) {
                    ft.show(existingEntityListFragment).commitAllowingStateLoss();
                } else {
                    ft.add(containerId, existingEntityListFragment, entityTag).commitAllowingStateLoss();
                }
            }
            fragmentToReturn = existingEntityListFragment;
        }

        return fragmentToReturn;
    }

    /**
     * Defaults addBackStack to true, unlike showFragment, though the full showScreen does not read
     * it.
     */
    public static void showScreen(FragmentActivity activity, NavigationEntity<?> entity, int containerId) {
        showScreen(activity, entity, containerId, true);
    }

    public static void showScreen(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack) {
        showScreen(activity, entity, containerId, addBackStack, false);
    }

    public static void showScreen(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack, boolean shouldReplace) {
        showScreen(activity, entity, containerId, addBackStack, shouldReplace, ANIMATE_FROM_LEFT);
    }

    /**
     * Only the activity and entity are used; the container, back-stack, replace and animation
     * arguments have no effect here. The entity travels as an extra to
     * ContentListBottomBarActivity, which is then started.
     */
    public static void showScreen(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack, boolean shouldReplace, int animationLocation) {
        Intent intent = new Intent(activity, ContentListBottomBarActivity.class);
        intent.putExtra(ContentListBottomBarActivity.EXTRA_NAVIGATION_ENTITY, entity);
        activity.startActivity(intent);

    }

    public static void showScreen2(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack) {
        showScreen2(activity, entity, containerId, addBackStack, false);
    }

    public static void showScreen2(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack, boolean shouldReplace) {
        showScreen2(activity, entity, containerId, addBackStack, shouldReplace, ANIMATE_FROM_LEFT);
    }

    public static void showScreen2(FragmentActivity activity, NavigationEntity<?> entity, int containerId, boolean addBackStack, boolean shouldReplace, int animationLocation) {

        // The application's tablet flag picks between the two search activities; both receive the
        // entity under the same literal key, which the receiving activity must read by that exact
        // string.
        if (MyApplication.getInstance().isTablet()) {
            Intent intent = new Intent(activity, ContentListBottomBarSearchTabletActivity.class);
            intent.putExtra("ContentListBottomBarActivity.EXTRA_NAVIGATION_ENTITY", entity);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ContentListBottomBarSearchActivity.class);
            intent.putExtra("ContentListBottomBarActivity.EXTRA_NAVIGATION_ENTITY", entity);
            activity.startActivity(intent);
        }
    }


    /**
     * The caller picks the activity class to start; as with showScreen, only the activity, entity
     * and class reach the intent.
     */
    public static void showScreenAlarm(FragmentActivity activity, NavigationEntity<?> entity, Class alarmActivity, int containerId, boolean addBackStack) {
        showScreenAlarm(activity, entity, alarmActivity, containerId, addBackStack, false);
    }

    public static void showScreenAlarm(FragmentActivity activity, NavigationEntity<?> entity, Class alarmActivity, int containerId, boolean addBackStack, boolean shouldReplace) {
        showScreenAlarm(activity, entity, alarmActivity, containerId, addBackStack, shouldReplace, ANIMATE_FROM_LEFT);
    }

    public static void showScreenAlarm(FragmentActivity activity, NavigationEntity<?> entity, Class alarmActivity, int containerId, boolean addBackStack, boolean shouldReplace, int animationLocation) {
        Intent intent = new Intent(activity, alarmActivity);
        intent.putExtra("ContentListBottomBarActivity.EXTRA_NAVIGATION_ENTITY", entity);
        activity.startActivity(intent);
    }

    /**
     * Extra keys for the ring-tone screen; the receiving activity must read the values under these
     * same strings.
     */
    private static final String EXTRA_RINGTONE = "RingToneActivity.EXTRA_RINGTONE";
    private static final String EXTRA_RINGTONE_SCREEN = "RingToneActivity.EXTRA_RINGTONE_SCREEN";

    /**
     * Starts the caller-supplied class with the entity plus the screen number and the from string;
     * the container, back-stack, replace and animation parameters are not read.
     */
    public static void showScreenRingTone(FragmentActivity activity, NavigationEntity<?> entity, Class ringTone, int containerId, boolean addBackStack, boolean shouldReplace, int animationLocation, int screen, String from) {

        Intent intent = new Intent(activity, ringTone);
        intent.putExtra("ContentListBottomBarActivity.EXTRA_NAVIGATION_ENTITY", entity);
        intent.putExtra(EXTRA_RINGTONE_SCREEN, screen);
        intent.putExtra(EXTRA_RINGTONE, from);
        activity.startActivity(intent);
    }
}
