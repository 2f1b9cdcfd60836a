/*
 * A ListView that loads banners through BannerManager when it is built and shows them with
 * AppListAdapter. It uses the listItem_layout attribute, or the adapter's default layout when that
 * attribute is absent. Item clicks pass the banner at that position to an optional listener.
 */
package com.lorbevel.selfad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorbevel.selfad.R;
import com.lorbevel.selfad.adapter.AppListAdapter;
import com.lorbevel.selfad.managers.BannerManager;
import com.lorbevel.selfad.managers.elements.Banner;

import java.util.List;

public class AppListView extends ListView implements AdapterView.OnItemClickListener {
    private BannerView.OnBannerClickListener listener;

    private List<Banner> banners;

    public AppListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // If the database is empty, this blocks on a server fetch. Otherwise it returns the stored
        // banners while a background refresh runs, and that refresh does not change this list.
        banners = BannerManager.getInstance().getBanners(getContext());

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AppListView);
        int layoutId = a.getResourceId(R.styleable.AppListView_listItem_layout, 0);
        a.recycle();
        AppListAdapter adapter = null;

        // 0 is the default returned when the attribute is not set.
        if (layoutId == 0) {
            adapter = new AppListAdapter(banners);
        } else {
            adapter = new AppListAdapter(banners, layoutId);
        }
        setAdapter(adapter);

        setOnItemClickListener(this);
    }

    public void setOnBannerItemClickListener(BannerView.OnBannerClickListener listener) {
        this.listener = listener;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Position indexes the same list that was given to the adapter.
            listener.onBannerClick(banners.get(position));
        }
    }

    public List<Banner> getBanners() {
        return banners;
    }
}
