/*
 * Shows the bundled place-fan guide page in a WebView with JavaScript on and scrollbars hidden.
 */
package com.fennolix.kdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PlaceFanGuideFragment extends Fragment
{
    WebView myWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_placefanguide, container, false);

        initView(rootView);

        // Must follow initView, which sets the WebView it configures.
        prepareRecord();

        return rootView;
    }

    private void initView(View v)
    {
        myWebView = (WebView) v.findViewById(R.id.webView1);
    }

    private void prepareRecord()
    {
        WebSettings webSettings =  myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The android_asset path loads the page from the app's assets folder.
        myWebView.loadUrl("file:///android_asset/www/place_fan_guide.html");

        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setVerticalScrollBarEnabled(false);
    }
}
