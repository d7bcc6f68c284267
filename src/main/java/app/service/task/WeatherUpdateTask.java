/*
 * Carries one location snapshot to the weather service on the work thread. The fields are final
 * and set at construction, so the values sent are the ones given when the task was posted.
 */
package app.service.task;

import android.os.RemoteException;

public class WeatherUpdateTask implements Runnable  {

        public final String province;
        public final String city;
        public final String district;
        public final String address;
        public final double latitude;
        public final double longitude;
        public final WeatherManager weatherManager;

    public WeatherUpdateTask(WeatherManager weatherManager, String province, String city, String district,String address,
                                 double latitude, double longitude) {
        this.weatherManager = weatherManager;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

        @Override
        public void run() {
            // Sends city, province and district in that order, which differs from the
            // constructor's order of province, city and district.
            try {
                // The service takes a city code first; the caller has none, so the code is left empty
                // and the address is not sent.
                weatherManager.getFourthService().updateCity("", city, province, district, latitude, longitude);
            } catch (RemoteException | NullPointerException e) {
                // A null weather service shows up as a NullPointerException and is printed in the
                // same way as a remote failure.
                e.printStackTrace();
            }
        }
    }
