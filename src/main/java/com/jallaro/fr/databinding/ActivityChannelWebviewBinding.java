/*
 * Binds the channel web view layout. inflate builds it from the layout resource, optionally adds
 * it to a parent, and passes the root to bind. bind looks up the single WebView by id and returns
 * an object holding it and the FrameLayout root. A missing WebView ends in a NullPointerException
 * that names its resource id.
 */
package com.jallaro.fr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallaro.fr.R;

public final class ActivityChannelWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView channelWebView;

  private ActivityChannelWebviewBinding(@NonNull final FrameLayout rootView,
      @NonNull final WebView channelWebView) {
    this.rootView = rootView;
    this.channelWebView = channelWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChannelWebviewBinding inflate(@NonNull final LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container, and the caller
    // must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChannelWebviewBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(R.layout.activity_channel_webview, parent, false);
    if (attachToParent) {
      // parent is nullable in the signature but dereferenced here, so attachToParent true needs a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChannelWebviewBinding bind(@NonNull final View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.channelWebView;
      final WebView channelWebView = ViewBindings.findChildViewById(rootView, id);
      if (channelWebView == null) {
        break missingId;
      }

      return new ActivityChannelWebviewBinding((FrameLayout) rootView, channelWebView);
    }
    // Reached only through the break, when id holds the resource that was not found.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
