/*
 * Binds the error screen layout to typed fields. inflate expands activity_error_layout and hands
 * the root to bind. bind looks up both text views and the repeat button by ID, then either builds
 * the binding or throws an exception naming the first view it could not find. The root
 * ConstraintLayout is also stored as errorActivityContainer, so getRoot and that field return the
 * same view.
 */
package ru.rambler.mail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.rambler.mail.R;

public final class ActivityErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout errorActivityContainer;

  @NonNull
  public final MaterialTextView errorTextView;

  @NonNull
  public final MaterialTextView headerTextView;

  @NonNull
  public final MaterialButton repeatButton;

  private ActivityErrorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout errorActivityContainer, @NonNull MaterialTextView errorTextView,
      @NonNull MaterialTextView headerTextView, @NonNull MaterialButton repeatButton) {
    this.rootView = rootView;
    this.errorActivityContainer = errorActivityContainer;
    this.errorTextView = errorTextView;
    this.headerTextView = headerTextView;
    this.repeatButton = repeatButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the parent only supplies layout params. Attaching
    // happens in addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_error_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break the message names the exact view that was
    // missing.
    int id;
    missingId: {
      // The root is cast rather than searched for. A root that is not a ConstraintLayout fails
      // with ClassCastException instead of the missing-ID message.
      ConstraintLayout errorActivityContainer = (ConstraintLayout) rootView;

      id = R.id.error_text_view;
      MaterialTextView errorTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorTextView == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      MaterialTextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.repeat_button;
      MaterialButton repeatButton = ViewBindings.findChildViewById(rootView, id);
      if (repeatButton == null) {
        break missingId;
      }

      return new ActivityErrorLayoutBinding((ConstraintLayout) rootView, errorActivityContainer,
          errorTextView, headerTextView, repeatButton);
    }
    // Example: if repeat_button is absent, id still holds R.id.repeat_button, and the message ends
    // with that ID's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
