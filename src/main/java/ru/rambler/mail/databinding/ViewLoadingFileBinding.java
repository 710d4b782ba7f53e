/*
 * Binds the view_loading_file layout, which exposes no child views, only its LinearLayout root.
 * inflate expands the layout, optionally adds it to a parent, and bind wraps the root.
 */
package ru.rambler.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.rambler.mail.R;

public final class ViewLoadingFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewLoadingFileBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_loading_file, parent, false);
    // Inflation passed attach as false, so this call is what attaches the view. It needs a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingFileBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView. A non-null root of another view type fails
    // at the LinearLayout cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewLoadingFileBinding((LinearLayout) rootView);
  }
}
