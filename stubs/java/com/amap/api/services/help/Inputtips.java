/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: tips are the places whose name holds the keyword (within the city when limited to it).
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.location.GeoData;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Search;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        for (GeoData.Place p : GeoData.all()) {
            boolean inCity = query.city == null || query.city.isEmpty() || !query.cityLimit
                    || p.city.startsWith(query.city) || p.cityCode.equals(query.city);
            if (inCity && !query.keyword.isEmpty() && p.name.contains(query.keyword)) {
                tips.add(new Tip(p.name, p.district(), p.located() ? new LatLonPoint(p.latitude, p.longitude) : null));
            }
        }
        final InputtipsListener l = listener;
        Search.deliver(new Runnable() {
            @Override
            public void run() {
                l.onGetInputtips(tips, Search.SUCCESS);
            }
        });
    }
}
