/*
 * Binds the pass code view's contents, which are inflated directly into an existing parent rather
 * than given a root of their own. inflate therefore requires a parent, inflates the layout into
 * it, and binds against the parent itself, so getRoot returns that parent. bind finds an input
 * field, an error text and four plain views by id, and fails on the first that is missing.
 */
package ru.rambler.mail.passcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import ru.rambler.mail.passcode.R;

public final class ViewPassCodeBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever parent was passed to inflate or bind.
   */
  private final View rootView;

  public final EditText etPass;

  public final MaterialTextView tvError;

  public final View vFirst;

  public final View vFourth;

  public final View vSecond;

  public final View vThird;

  private ViewPassCodeBinding(View rootView, EditText etPass,
      MaterialTextView tvError, View vFirst, View vFourth,
      View vSecond, View vThird) {
    this.rootView = rootView;
    this.etPass = etPass;
    this.tvError = tvError;
    this.vFirst = vFirst;
    this.vFourth = vFourth;
    this.vSecond = vSecond;
    this.vThird = vThird;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static ViewPassCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // Checked first because the layout must attach to a parent, and that parent then becomes the
    // binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, so no separate addView is needed
    // and the return value is not used.
    inflater.inflate(R.layout.view_pass_code, parent);
    // Binds the parent rather than the inflate result, because the children now live under parent.
    return bind(parent);
  }

  public static ViewPassCodeBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.et_pass;
      EditText etPass = ViewBindings.findChildViewById(rootView, id);
      if (etPass == null) {
        break missingId;
      }

      id = R.id.tv_error;
      MaterialTextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The four views are checked in field order (first, fourth, second, third), so if several
      // are missing the earliest in that order is reported.
      id = R.id.v_first;
      View vFirst = ViewBindings.findChildViewById(rootView, id);
      if (vFirst == null) {
        break missingId;
      }

      id = R.id.v_fourth;
      View vFourth = ViewBindings.findChildViewById(rootView, id);
      if (vFourth == null) {
        break missingId;
      }

      id = R.id.v_second;
      View vSecond = ViewBindings.findChildViewById(rootView, id);
      if (vSecond == null) {
        break missingId;
      }

      id = R.id.v_third;
      View vThird = ViewBindings.findChildViewById(rootView, id);
      if (vThird == null) {
        break missingId;
      }

      // rootView is stored as given, with no cast, so any View subtype is accepted as the root.
      return new ViewPassCodeBinding(rootView, etPass, tvError, vFirst, vFourth, vSecond, vThird);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
