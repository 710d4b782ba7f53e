/*
 * Binds the pass code activity layout, whose root is itself a FragmentContainerView, so the root
 * and the container field hold the same view. inflate always inflates without attaching, adds the
 * root to the parent only when asked, then passes it to bind, which casts it.
 */
package ru.rambler.mail.passcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import ru.rambler.mail.passcode.R;

public final class ActivityPassCodeBinding implements ViewBinding {
  private final FragmentContainerView rootView;

  public final FragmentContainerView container;

  private ActivityPassCodeBinding(FragmentContainerView rootView,
      FragmentContainerView container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  public FragmentContainerView getRoot() {
    return rootView;
  }

  public static ActivityPassCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPassCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pass_code, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; the one-argument inflate avoids this by
      // always passing null with false.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPassCodeBinding bind(View rootView) {
    // Null is rejected up front because casting null succeeds and would otherwise leave both
    // fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FragmentContainerView container = (FragmentContainerView) rootView;

    return new ActivityPassCodeBinding((FragmentContainerView) rootView, container);
  }
}
