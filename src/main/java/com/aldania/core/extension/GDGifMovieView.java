/*
 * Plays a GIF resource as a looping animation drawn straight onto the canvas, falling back to
 * normal ImageView drawing when no movie is loaded. The decoded movie, its duration and the last
 * resource id are static, so every instance shares whichever GIF was decoded most recently.
 * onMeasure sizes the view to the available width and derives a scale, onLayout centres the scaled
 * movie and starts or stops animation, and onDraw picks the frame from elapsed uptime and requests
 * the next frame. The visibility, window and screen callbacks toggle the animating flag that keeps
 * this draw loop going.
 */
package com.aldania.core.extension;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.log.Logging;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image view that plays a GIF resource as an animated movie, scaled to the
 * available width.
 */
public class GDGifMovieView extends ImageView {
    /**
     * Static, so decoding a GIF in one instance replaces the movie drawn by all instances.
     */
    private static Movie movie;
    private static int movieDuration;
    private static int gifResourceId;

    private long startTime;
    private boolean animating;
    private int measuredWidth;
    private int measuredHeight;
    private float offsetX;
    private float offsetY; 
    private float scale;

    @SuppressLint("NewApi")
    public GDGifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Forces software rendering for this view on API 11 and later, where layer types exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        final TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.GDGifMovieView);
        final int gifResourceId = t.getResourceId(R.styleable.GDGifMovieView_gifSrc, 0);
        setGifMovie(gifResourceId);
        t.recycle();
        this.startTime = 0L;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // Zero means playback is not started; the first draw after a reset begins at frame 0.
        if (startTime == 0L) {
            startTime = now;
        }
        if (movie != null) {
            // Elapsed time wraps at the movie duration, e.g. 2500 ms elapsed with a 1000 ms movie
            // gives frame time 500.
            int relTime = (int) ((now - startTime) % GDGifMovieView.movieDuration);
            movie.setTime(relTime);
            // The canvas is scaled, so the offsets are divided by scale to land on view pixels;
            // offsetX 20 at scale 2 is drawn at 10, which becomes 20 px.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.scale(scale, scale);
            movie.draw(canvas, offsetX / scale, offsetY / scale);
            canvas.restore();
            // Keeps the loop going: each draw schedules the next one while animating is true.
            refreshFrame();
        } else {
            super.onDraw(canvas);
        }
    }

    private void setGifMovie(int gif) {
        // Zero is what the constructor reads when the gifSrc attribute is absent.
        if (gif == 0) {
            Logging.log("No Gif resource in GDGifMovieView");
        
        } else if (gif != gifResourceId) {
            InputStream gifStream = null;

            try {
                gifStream = getResources().openRawResource(gif);
                movie = Movie.decodeStream(gifStream);
                if (movie != null) {
                    gifResourceId = gif;
                    movieDuration = movie.duration();
                    // A zero duration would make the modulo in onDraw divide by zero, so 1000 ms
                    // is used instead.
                    if (movieDuration == 0) {
                        movieDuration = 1000;
                    }
                } else {
                    Logging.error("Decoding from Gif resource failed");
                }
            } catch (Resources.NotFoundException e) {
                Logging.error(e.getMessage());
            } finally {
                if (gifStream != null) {
                    try {
                        gifStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setGifResource(int id) {
        setGifMovie(id);
        // Remeasures so the new movie's size and scale take effect.
        requestLayout();
    }

    @SuppressLint("NewApi")
    private void refreshFrame() {
        if (animating) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Equals maximumWidth / movieWidth; a 200x150 movie in 400 px gets scale 2 and a
            // measured height of 300.
            scale = 1f / ((float) movieWidth / (float) maximumWidth);
            measuredWidth = maximumWidth;
            measuredHeight = (int) (movieHeight * scale);
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    private void updateAnimationState(int visibility) {
        // Starting only when not already animating avoids queuing a second frame request.
        if (visibility == View.VISIBLE) {
            if (!animating) {
                animating = true;
                refreshFrame();
            }
        } else {
            animating = false;
            // Resetting startTime makes the GIF restart from its first frame when shown again.
            startTime = 0L;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // Centres the scaled movie; these offsets are only recomputed when the layout changed.
            offsetX = (getWidth() - measuredWidth) / 2f;
            offsetY = (getHeight() - measuredHeight) / 2f;
            updateAnimationState(getVisibility());
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to this view's own visibility, not to changes on an ancestor.
        if (changedView == this) {
            updateAnimationState(visibility);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAnimationState(visibility);
    }

    @SuppressWarnings("deprecation")
    @TargetApi(16)
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen on restarts the frame loop if it had stopped.
        if (!animating && screenState == SCREEN_STATE_ON) {
            animating = true;
            refreshFrame();
        }
        // After the restart check, animating simply mirrors whether the screen is on.
        animating = screenState == SCREEN_STATE_ON;
    }
}
