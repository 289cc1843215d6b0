// Stand-in for the maker's player view module (SJMediaPlayerView): the surface a live stream
// plays on, a TextureView filling the view.
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class SJMediaPlayerView extends FrameLayout {
    private final TextureView textureView;

    public SJMediaPlayerView(Context context) {
        this(context, null);
    }

    public SJMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getTexture_view() {
        return textureView;
    }
}
