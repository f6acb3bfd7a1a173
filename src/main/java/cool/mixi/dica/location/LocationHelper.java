package cool.mixi.dica.location;

import a.f_2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import cool.mixi.dica.App;
import cool.mixi.dica.model.Geo;
import cool.mixi.dica.profile.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shared through getInstance; wraps the fused location client and the geocoder, and caches
 * reverse-geocoded addresses by exact coordinates.
 */
public final class LocationHelper {

    /**
     * Built once at class load with the locale of that moment; later locale changes do not reach
     * it.
     */
    @SuppressLint("ConstantLocale")
    private static final Geocoder geocoder = new Geocoder(App.Companion.getInstance().getApplicationContext(), Locale.getDefault());
    /**
     * Bound to the application context, so it outlives any single screen.
     */
    @SuppressLint("StaticFieldLeak")
    private static final FusedLocationProviderClient fusedLocationClient = LocationServices.b(App.Companion.getInstance().getApplicationContext());
    /**
     * True from startLocationUpdates until stopLocationUpdates; while set, further start calls are
     * ignored.
     */
    private boolean isUpdating;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Never evicted, so it grows by one entry per distinct coordinate pair looked up.
     */
    private HashMap<String, Address> addressCache = new HashMap<>();

    private final static LocationHelper INSTANCE = new LocationHelper();

    /**
     * Milliseconds: updates are requested every 10 s, but fixes may arrive as often as every 2 s.
     */
    private final long updateInterval = 10000;
    private final long fastestInterval = 2000;

    public static final Companion Companion = new Companion(null);

    /**
     * Exact text of both coordinates, e.g. 52.5, 13.4 gives "52.5,13.4"; a point a fraction off is
     * a cache miss.
     */
    private final String toKey(Location location) {
        return location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * A cached hit calls back at once on the caller's thread; a miss looks up one address in the
     * background and calls back later.
     */
    public final void reverseGeocode(Location location, AddressCallback callback) {
        a.e.b.d.b(location, "location");
        a.e.b.d.b(callback, "callback");
        String key = toKey(location);

        if (addressCache.containsKey(key)) {
            Address address = addressCache.get(key);
            if (address == null) {
                a.e.b.d.a();
            }
            a.e.b.d.a(address, "cached[key]!!");
            callback.onAddress(address);
            return;
        }

        // Looks up the address in the background, caches it and delivers it on the UI thread
        final class ReverseGeocodeTask extends a.e.b.e implements a.e.a.b_2 {
            ReverseGeocodeTask() {
                super(1);
            }

            public final void execute(org.a.a.a_2<LocationHelper> receiver) {

                try {
                    a.e.b.d.b(receiver, "receiver$0");
                    final a.e.b.f.a_2<Address> ref = new a.e.b.f.a_2<>();
                    // Asks for at most one result; its first element is the address that is cached
                    // and delivered.
                    List<Address> fromLocation = geocoder.getFromLocation
                            (location.getLatitude(), location.getLongitude(), 1);
                    a.e.b.d.a(fromLocation, "geocoder.getFromLocation…e, location.longitude, 1)");
                    ref.a = (Address) a.a.i.c(fromLocation);
                    Map<String, Address> cached = addressCache;
                    String cacheKey = key;
                    Address address = ref.a;
                    a.e.b.d.a(address, "address");
                    // Stored before the callback runs, so a repeat request for the same point is
                    // answered from the map.
                    cached.put(cacheKey, address);

                    final class AddressHandler extends a.e.b.e implements a.e.a.b_2 {
                        AddressHandler() {
                            super(1);
                        }

                        public final void handle(LocationHelper it) {
                            a.e.b.d.b(it, "it");
                            ErrorLogger.log(receiver, "fetch getAddress "
                                    + ref.a.getAddressLine(0));
                            AddressCallback cb = callback;
                            Address address = ref.a;
                            a.e.b.d.a(address, "address");
                            cb.onAddress(address);
                        }

                        @Override
                        public Object invoke(Object p1) {
                            handle((LocationHelper) p1);
                            return f_2.a;
                        }
                    }

                    org.a.a.b_2.a(receiver, (a.e.a.b_2) new AddressHandler());
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }

            @Override
            public Object invoke(Object p1) {
                execute((org.a.a.a_2) p1);
                return f_2.a;
            }

            // Rethrows checked exceptions (such as the geocoder's IOException) without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        org.a.a.b_2.a(this, null, (a.e.a.b_2) new ReverseGeocodeTask(), 1, null);
    }

    /**
     * Never calls back when the status has no geo or no coordinates. Coordinates are read as [0]
     * latitude, [1] longitude, e.g. {52.5, 13.4}.
     */
    public final void resolveAddress(Status status, final StatusCallback callback) {
        a.e.b.d.b(status, "status");
        a.e.b.d.b(callback, "callback");

        if (!(status.getGeo() == null)) {
            Geo geo = status.getGeo();
            if (geo == null) {
                a.e.b.d.a();
            }

            if (!(geo.getCoordinates() == null)) {
                Geo geo2 = status.getGeo();
                if (geo2 == null) {
                    a.e.b.d.a();
                }

                double[] cs = geo2.getCoordinates();
                if (cs == null) {
                    a.e.b.d.a();
                }
                // The provider name is only a label; the location carries just the status
                // coordinates.
                Location loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(cs[0]);
                loc.setLongitude(cs[1]);
                reverseGeocode(loc, new GeoAddressCallbackAdapter(status, callback));
            }
        }
    }

    /**
     * Delivers the last known fix, which may be null; on failure the error is only logged and cb
     * is not called.
     */
    @SuppressLint("MissingPermission")
    public final void getLastLocation(LocationCallback2 cb) {
        a.e.b.d.b(cb, "cb");
        FusedLocationProviderClient flc = fusedLocationClient;
        if (flc != null) {
            Task<Location> task = flc.g();
            if (task != null) {
                Task<Location> successTask = task.a(new LastLocationSuccessListener<Object>(cb));
                if (successTask != null) {
                    successTask.a(new OnFailureListener() {
                        @Override
                        public final void a(Exception it) {
                            a.e.b.d.b(it, "it");
                            it.printStackTrace();
                            ErrorLogger.log(LocationHelper.this, f_2.a.toString());
                        }
                    });
                }
            }
        }
    }

    public final static LocationHelper getInstance() { return INSTANCE; }

    /**
     * cb can be called twice, once with the last known fix and once with a fresh one; both
     * wrappers drop null fixes.
     */
    public final void getCurrentLocation(LocationCallback2 cb) {
        a.e.b.d.b(cb, "cb");
        LocationCallback2 execute = new NullSafeLocationCallback(cb);
        getLastLocation((LocationCallback2) execute);
        LocationCallback2 handler = new NullSafeLocationListener(cb);
        startLocationUpdates((LocationCallback2) handler);
    }

    @SuppressLint("MissingPermission")
    public final void startLocationUpdates(final LocationCallback2 callback) {
        a.e.b.d.b(callback, "cb");
        if (isUpdating) {
            return;
        }
        isUpdating = true;

        locationRequest = new LocationRequest();
        LocationRequest locationRequest2 = locationRequest;
        if (locationRequest2 != null) {
            locationRequest2.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
        }
        LocationRequest locationRequest3 = locationRequest;
        if (locationRequest3 != null) {
            locationRequest3.a(updateInterval);
        }
        LocationRequest locationRequest4 = locationRequest;
        if (locationRequest4 != null) {
            locationRequest4.b(fastestInterval);
        }

        // Takes a single fix, then stops the updates
        locationCallback = new LocationCallback() {
            @Override
            public void a(LocationResult result) {
                // Stopping first clears isUpdating, so the callback itself may start a new round.
                stopLocationUpdates();
                // A null result reaches the callback as a null location.
                Location current = result != null ? result.a() : null;
                callback.onLocation(current);
            }
        };

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        LocationRequest locationRequest5 = locationRequest;
        if (locationRequest5 == null) {
            a.e.b.d.a();
        }
        builder.a(locationRequest5);
        LocationSettingsRequest locationSettingsRequest = builder.a();
        LocationServices
                .a(App.Companion.getInstance().getApplicationContext())
                .a(locationSettingsRequest);

        FusedLocationProviderClient flc = fusedLocationClient;
        // Updates are delivered on the looper of the calling thread.
        flc.a(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Clears the busy flag, so the next startLocationUpdates registers a new request.
     */
    public final void stopLocationUpdates() {
        isUpdating = false;
        FusedLocationProviderClient flc = fusedLocationClient;
        if (flc != null) {
            LocationCallback lc = locationCallback;
            if (lc == null) {
                a.e.b.d.a();
            }
            flc.a(lc);
        }
        ErrorLogger.log(this, "stopLocationUpdate");
    }

    public final static class Companion {
        private Companion() {
        }

        /**
         * The argument is ignored; this only forwards to the private constructor.
         */
        public Companion(a.e.b.b_2 p1) {
            this();
        }

        /**
         * View intent for a maps search on the coordinates, e.g. 52.5, 13.4 gives query=52.5,13.4.
         */
        public final Intent buildMapsIntent(Address address) {
            a.e.b.d.b(address, "address");
            String url = "https://www.google.com/maps/search/?api=1&query=" +
                    address.getLatitude() + "," + address.getLongitude();
            Uri uri = Uri.parse(url);
            return new Intent(Intent.ACTION_VIEW, uri);

        }

        public final LocationHelper getHelper() {
            return LocationHelper.getInstance();
        }
    }
}
