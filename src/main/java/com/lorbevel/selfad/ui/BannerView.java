/*
 * A banner widget that inflates a custom or default layout and stays hidden until start() runs.
 * start() picks a random banner on a worker thread, excluding the current app's id. The Handler
 * then fills in the icon, name and description and shows the view on the thread that built it.
 * Touch releases report the banner to an optional listener.
 */
package com.lorbevel.selfad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.managers.BannerManager;
import com.lorbevel.selfad.managers.elements.Banner;

public class BannerView extends LinearLayout {
    /**
     * This id is excluded when a banner is picked. Set it before start(), otherwise "1" is
     * excluded.
     */
    private String currentAppId = "1";

    /**
     * Created during construction, so it posts to the constructing thread's looper, normally the
     * UI thread.
     */
    private Handler handler = new Handler();

    private OnBannerClickListener listener;

    private Banner banner;

    private ImageView icon;
    private TextView name;
    private TextView description;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BannerView);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int layoutId = a.getResourceId(R.styleable.BannerView_banner_layout, 0);
        a.recycle();
        if (layoutId == 0) {
            inflater.inflate(R.layout.selfadbanner, this);
        } else {
            inflater.inflate(layoutId, this);
        }

        icon = (ImageView) findViewById(R.id.appIcon);
        name = (TextView) findViewById(R.id.appName);
        description = (TextView) findViewById(R.id.appDescription);
        // Stays gone if start() finds no banner.
        this.setVisibility(View.GONE);
    }

    public void setCurrentAppId(String appId) {
        this.currentAppId = appId;
    }

    public void start() {
        new Thread() {
            public void run() {
                // Runs off the UI thread because getRandomBanner can block on network and image
                // downloads when the database is empty. The field is read later by getActiveBanner
                // and onTouchEvent.
                banner = BannerManager.getInstance().getRandomBanner(BannerView.this.getContext(), currentAppId);

                // Null when there are no banners or the only one has the excluded id.
                if (banner != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            icon.setImageDrawable(banner.getIconDrawable());
                            name.setText(banner.getName());
                            description.setText(banner.getDescription());
                            setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }.start();
    }

    public Banner getActiveBanner() {
        return banner;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release reports a click. Before start() has picked a banner, null is passed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null)
                listener.onBannerClick(banner);
        }

        // Consuming every event, including ACTION_DOWN, is what makes ACTION_UP reach this view.
        return true;
    }

    public interface OnBannerClickListener {
        public void onBannerClick(Banner banner);
    }
}
