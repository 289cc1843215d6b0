/*
 * Left-side panel of the audio room screen. It inflates its layout with the application context
 * and wires the left navigation button so that a click asks the host AudioShowActivity to exit the
 * room.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.hilive.live.R;
import com.alsania.ui.show.AudioShowActivity;

import app.army.BindingFragment;

public class AudioLeftFragment extends BindingFragment {

    private AudioShowActivity audioShowActivity;
    private Context context;

    private class NavLeftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_nav_left) {
                audioShowActivity.exitRoom(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getHostActivity().getApplicationContext();
        // The cast requires the host to be an AudioShowActivity. Any other host throws
        // ClassCastException here, before the button can be used.
        audioShowActivity = (AudioShowActivity) getHostActivity();
    }

    @Override
    protected void initViews() {
        NavLeftClickListener listener = new NavLeftClickListener();
        findView(R.id.btn_nav_left).setOnClickListener(listener);
    }

    @Override
    protected View createContentView() {
        return View.inflate(context, R.layout.room_ui_left_fragment_layout, null);
    }

    @Override
    public void onReady() {
    }
}
