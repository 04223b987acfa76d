// Stand-in for the JIT SDK's FragNavController: shows a root fragment in a container and puts
// each pushed screen in place of the one shown, on the fragment back stack.
package com.peldavel.jitsdk.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragNavController {
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Fragment rootFragment;

    public FragNavController(FragmentManager fragmentManager, int containerId, Fragment rootFragment) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.rootFragment = rootFragment;
        fragmentManager.beginTransaction().add(containerId, rootFragment).commit();
    }

    public Fragment getRootFragment() {
        return rootFragment;
    }

    // The replaced screen keeps its state and makes its view again when it comes back on top.
    public void push(Fragment fragment) {
        fragmentManager.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    public void pop() {
        if (fragmentManager.getBackStackEntryCount() > 0) fragmentManager.popBackStack();
    }

    // Pops at once, so that a push right after lands on what remains.
    public void popForce() {
        fragmentManager.popBackStackImmediate();
    }
}
