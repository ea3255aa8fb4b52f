package net.brasatia.touchone.nimbus.setting;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.IOException;
import java.io.InputStream;

/**
 * Show a gif in a full-screen popup window, dismissed on touch.
 *
 */
public class GifPopupWindow extends PopupWindow implements View.OnTouchListener, PopupWindow.OnDismissListener {
    private GifView gifView = null;

    public GifPopupWindow(Context context) {
        super(context);

        gifView = new GifView(context);
        gifView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        setContentView(gifView);
        // The popup covers the whole screen.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOnDismissListener(this);
        // The interceptor sees touches before the content view, so any tap reaches onTouch.
        setTouchInterceptor(this);
    }

    /**
     * fileName is a path under assets. If it cannot be opened, the popup stays up with nothing
     * drawn.
     */
    public void loadGif(String fileName) {
        InputStream is = null;
        try {
            is = getContentView().getContext().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (is != null && gifView != null) {
            gifView.setResource(is);
            gifView.start();
        }
    }

    @Override
    public void onDismiss() {
        if (gifView != null) {
            gifView.stop();
        }
    }

    /**
     * The callback function when a view touch event occurs.
     * @param v         view
     * @param event     touch event
     * @return          always false, so the event is not consumed
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Waits for the finger to lift, so a whole tap closes the popup.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            dismiss();  // Dismiss pop up window
        }
        return false;
    }
}
