/*
 * Exposes the five identified views of the modal_bottomsheet layout as typed final fields, and
 * offers static factories that either inflate that layout or bind a view that already holds it.
 * The inflate overloads that take no DataBindingComponent pass DataBindingUtil's default component
 * on to the overload that takes one, which hands the layout id to DataBindingUtil. bind works the
 * same way through ViewDataBinding.bind. ModalBottomsheetBindingImpl finds the view references and
 * passes them to the protected constructor.
 */
package com.fennolix.kdk.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennolix.kdk.R;

public abstract class ModalBottomsheetBinding extends ViewDataBinding {
  @android.support.annotation.NonNull
  public final ImageView bsIvCamera;

  @android.support.annotation.NonNull
  public final ImageView bsIvDefault;

  @android.support.annotation.NonNull
  public final ImageView bsIvGallery;

  @android.support.annotation.NonNull
  public final LinearLayout llBottomSheet;

  @android.support.annotation.NonNull
  public final TextView tvChoosePhoto;

  /**
   * Stores the views found by the subclass; _localFieldCount goes to ViewDataBinding unchanged,
   * and ModalBottomsheetBindingImpl passes 0 because the layout observes no fields.
   */
  protected ModalBottomsheetBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView bsIvCamera, ImageView bsIvDefault, ImageView bsIvGallery,
      LinearLayout llBottomSheet, TextView tvChoosePhoto) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bsIvCamera = bsIvCamera;
    this.bsIvDefault = bsIvDefault;
    this.bsIvGallery = bsIvGallery;
    this.llBottomSheet = llBottomSheet;
    this.tvChoosePhoto = tvChoosePhoto;
  }

  @android.support.annotation.NonNull
  public static ModalBottomsheetBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @android.support.annotation.NonNull
  public static ModalBottomsheetBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
    // root and attachToRoot behave as in LayoutInflater.inflate, so root may be null when
    // attachToRoot is false; the result is cast to this type for the modal_bottomsheet layout.
    return (ModalBottomsheetBinding)DataBindingUtil.<ModalBottomsheetBinding>inflate(inflater, com.fennolix.kdk.R.layout.modal_bottomsheet, root, attachToRoot, bindingComponent);
  }

  @android.support.annotation.NonNull
  public static ModalBottomsheetBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @android.support.annotation.NonNull
  public static ModalBottomsheetBinding inflate(@android.support.annotation.NonNull LayoutInflater inflater, @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return (ModalBottomsheetBinding)DataBindingUtil.<ModalBottomsheetBinding>inflate(inflater, com.fennolix.kdk.R.layout.modal_bottomsheet, null, false, bindingComponent);
  }

  public static ModalBottomsheetBinding bind(@android.support.annotation.NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ModalBottomsheetBinding bind(@android.support.annotation.NonNull View view,
      @android.support.annotation.Nullable DataBindingComponent bindingComponent) {
    // Binds a view already inflated from modal_bottomsheet; the layout id lets the binding
    // machinery choose the matching binding class for that view.
    return (ModalBottomsheetBinding)bind(bindingComponent, view, com.fennolix.kdk.R.layout.modal_bottomsheet);
  }
}
