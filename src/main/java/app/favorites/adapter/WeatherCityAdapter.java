/*
 * Shows weather cities as text rows. loadCities asks the data layer for cities matching a key on
 * the IO scheduler. WeatherCityCallback, delivered on the UI scheduler, then replaces the city
 * list and refreshes the view.
 */
package app.favorites.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bc.datalayer.Injection;
import com.bc.datalayer.model.WeatherCityResp;
import com.quqi.browser.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherCityAdapter extends BaseAdapter {
    public static final String TAG = "WeatherCityAdapter";
    public Context context;
    /**
     * Starts empty, so getCount is zero before any load. The callback swaps in the response's list
     * object instead of copying into this one.
     */
    public List<WeatherCityResp.WeatherCity> cities = new ArrayList<>();

    public WeatherCityAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return cities.size();
    }

    public long getItemId(int position) {
        return 0;
    }

    public Object getItem(int position) {
        return cities.get(position);
    }

    /**
     * Inflates a row once and keeps its text view in a holder on the row's tag, so recycled rows
     * only rebind the city name.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        WeatherViewHolder holder;
        View row;
        if (convertView == null) {
            holder = new WeatherViewHolder();
            row = LayoutInflater.from(context).inflate(R.layout.bc, null);
            holder.cityText = (TextView) row.findViewById(R.id.fs);
            row.setTag(holder);
        } else {
            holder = (WeatherViewHolder) convertView.getTag();
            row = convertView;
        }
        holder.cityText.setText(cities.get(position).city);

        return row;
    }

    class WeatherViewHolder {

        public TextView cityText;

    }
    public void loadCities(String cityKey) {
        Injection.providerDataManager().getWeatherCity(cityKey)
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new WeatherCityCallback(this));
        // Subscription is asynchronous; the shown list changes only when the callback's onNext
        // replaces cities and notifies again.
        notifyDataSetChanged();
    }
}
