/*
 * Binds the setup-pass-code screen: two buttons, a logo and a title under a LinearLayout root.
 * inflate builds the view without attaching, attaches it to the parent only on request, and passes
 * the root to bind. bind resolves the four children in a fixed order and either returns a binding
 * holding all of them or throws, naming the first one that is absent.
 */
package ru.rambler.mail.passcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import ru.rambler.mail.passcode.R;

public final class FragmentSetupPassCodeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnSetupPassCode;

  public final MaterialButton btnSkip;

  public final AppCompatImageView ivLogo;

  public final MaterialTextView tvTitle;

  private FragmentSetupPassCodeBinding(LinearLayout rootView,
      MaterialButton btnSetupPassCode, MaterialButton btnSkip,
      AppCompatImageView ivLogo, MaterialTextView tvTitle) {
    this.rootView = rootView;
    this.btnSetupPassCode = btnSetupPassCode;
    this.btnSkip = btnSkip;
    this.ivLogo = ivLogo;
    this.tvTitle = tvTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentSetupPassCodeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSetupPassCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so the returned binding wraps the new view; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_setup_pass_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSetupPassCodeBinding bind(View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several views are missing:
      // the earliest one, btn_setup_pass_code, takes precedence.
      id = R.id.btn_setup_pass_code;
      MaterialButton btnSetupPassCode = ViewBindings.findChildViewById(rootView, id);
      if (btnSetupPassCode == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      MaterialButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MaterialTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached with all four views present; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new FragmentSetupPassCodeBinding((LinearLayout) rootView, btnSetupPassCode, btnSkip,
          ivLogo, tvTitle);
    }
    // The resolved name comes from the root's resources, so the failing id must exist in that
    // resource table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
