package net.brasatia.touchone.nimbus.setting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.InputStream;

/**
 * A View custom draws gif files.
 *
 */
public class GifView extends View {
    private Movie   movie;
    private long    startTime;
    private boolean playing;

    /**
     * The constructor puts the view on a software layer because Movie.draw does not work on a
     * hardware-accelerated canvas.
     */
    public GifView(Context context) {
        super(context);

        movie     = null;
        startTime = 0;
        playing   = false;

        // Draw with a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void start() {
        if (movie != null) {
            // Playback always restarts from the first frame.
            startTime = SystemClock.uptimeMillis();
            playing = true;
            invalidate();
        }
    }

    public void stop() {
        // Only ends the redraw loop; the movie stays loaded, and onDraw draws nothing until start.
        startTime = 0;
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (playing) {
            canvas.drawColor(Color.TRANSPARENT);

            // Elapsed time wraps at the duration so the GIF loops, e.g. 2500 ms into a 1000 ms
            // movie gives frame time 500. A still GIF has no duration and stays at time 0.
            int time = movie.duration() == 0 ? 0 : (int)((SystemClock.uptimeMillis() - startTime) % movie.duration());
            movie.setTime(time);
            // Offsets center the movie in the view.
            movie.draw(canvas, getWidth()/2 - movie.width()/2, getHeight()/2 - movie.height()/2);

            invalidate();   // Call onDraw to draw Gif.
        }
    }

    public void setResource(InputStream is) {
        movie = Movie.decodeStream(is);
    }
}
