/*
 * Binds the auth button layout: a FrameLayout root that must contain a ZaltaFenButton. inflate
 * expands the layout, optionally attaches it to a parent, and passes the root to bind. bind finds
 * the button by ID and builds the binding, or throws if the button is absent.
 */
package ru.rambler.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.rambler.mail.R;

import zaltafen.sdk.auth.view.ZaltaFenButton;

public final class ViewSberAuthButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ZaltaFenButton loginSberbankBtn;

  private ViewSberAuthButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ZaltaFenButton loginSberbankBtn) {
    this.rootView = rootView;
    this.loginSberbankBtn = loginSberbankBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSberAuthButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSberAuthButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_sber_auth_button, parent, false);
    // The inflater was told not to attach, so the view joins the parent only here, and parent must
    // not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSberAuthButtonBinding bind(@NonNull View rootView) {
    ZaltaFenButton loginSberbankBtn = ViewBindings.findChildViewById(rootView, R.id.loginSberbankBtn);
    // A missing button throws NullPointerException with that ID's resource name, so callers never
    // get a binding whose button field is null.
    if (loginSberbankBtn == null) {
      String missingId = rootView.getResources().getResourceName(R.id.loginSberbankBtn);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast directly, so a root that is not a FrameLayout fails with
    // ClassCastException.
    return new ViewSberAuthButtonBinding((FrameLayout) rootView, loginSberbankBtn);
  }
}
