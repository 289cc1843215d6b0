/*
 * Shows a web page as a fragment. newInstance stores the url in the arguments, and onCreateView
 * builds an X5WebView and loads that url into it. onDestroyView destroys the web view again.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.alsania.view.X5WebView;

/**
 * A hall tab whose content is a web page: shows the "url" argument in a web view.
 */
public class WebViewFragment extends Fragment {

    private X5WebView webView;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new X5WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        // With no arguments or no url, the view is returned blank and nothing is loaded.
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The web view is destroyed and the field cleared together with the view, so a
            // fragment kept on the back stack holds no dead view; the next onCreateView builds a
            // fresh one.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
