/*
 * Provides location services through a static instance: reverse geocoding with a cache keyed by
 * exact coordinates, filling a status's geo address, and getting a device fix from the fused
 * location provider. reverseGeocode answers from the cache on the caller's thread, or runs the
 * geocoder on a background thread and delivers the result on the UI thread; resolveAddress feeds
 * it a status's coordinates through GeoAddressCallbackAdapter. getCurrentLocation combines
 * getLastLocation with a one-shot startLocationUpdates, wrapping both so null fixes are dropped.
 * isUpdating and locationCallback are shared state set by startLocationUpdates, and
 * stopLocationUpdates relies on that call having run first.
 */
package cool.mixi.dica.location;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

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

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocationHelper {

    /**
     * Built once at class load with the default locale of that moment, so addresses keep that
     * language even if the locale changes later.
     */
    @SuppressLint("ConstantLocale")
    private static final Geocoder geocoder = new Geocoder(App.Companion.getInstance().getApplicationContext(), Locale.getDefault());
    @SuppressLint("StaticFieldLeak")
    private static final FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(App.Companion.getInstance().getApplicationContext());
    /**
     * True from startLocationUpdates until stopLocationUpdates; while it is set, further start
     * calls return without registering anything.
     */
    private boolean isUpdating;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    /**
     * Keyed by toKey; written on the background geocoding thread and read on the caller's thread,
     * hence a concurrent map. Nothing here removes entries, so it grows with each distinct
     * coordinate pair.
     */
    private Map<String, Address> addressCache = new ConcurrentHashMap<>();

    private final static LocationHelper INSTANCE = new LocationHelper();

    /**
     * Values are in milliseconds: updates are requested every 10 s and accepted at most once per 2
     * s.
     */
    private final long updateInterval = 10000;
    private final long fastestInterval = 2000;

    public static final Companion Companion = new Companion(null);

    /**
     * Joins the exact double values, e.g. latitude 35.5 and longitude 139.25 give "35.5,139.25";
     * points that differ in any digit get separate cache entries.
     */
    private final String toKey(Location location) {
        return location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * On a cache hit the callback runs at once on the caller's thread; otherwise it runs later on
     * the UI thread, or not at all if no address is found or the lookup throws.
     */
    public final void reverseGeocode(Location location, AddressCallback callback) {
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        String key = toKey(location);

        if (addressCache.containsKey(key)) {
            Address address = addressCache.get(key);
            if (address == null) {
                Intrinsics.throwNpe();
            }
            Intrinsics.checkExpressionValueIsNotNull(address, "cached[key]!!");
            callback.onAddress(address);
            return;
        }

        // Looks up the address in the background, caches it and delivers it on the UI thread
        final class ReverseGeocodeTask extends Lambda implements Function1 {
            ReverseGeocodeTask() {
                super(1);
            }

            public final void execute(AnkoAsyncContext<LocationHelper> receiver) {

                try {
                    Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
                    final Ref.ObjectRef<Address> ref = new Ref.ObjectRef<>();
                    // Asks for at most one result; this call blocks until the geocoder answers, so
                    // it runs inside the background task.
                    List<Address> fromLocation = geocoder.getFromLocation
                            (location.getLatitude(), location.getLongitude(), 1);
                    Intrinsics.checkExpressionValueIsNotNull(fromLocation, "geocoder.getFromLocation…e, location.longitude, 1)");
                    ref.element = (Address) CollectionsKt.firstOrNull(fromLocation);
                    // No address for the point: nothing to cache or deliver.
                    if (ref.element == null) {
                        return;
                    }
                    // Cached before delivery, so a repeat request for the same point hits the
                    // cache even while this delivery is still queued.
                    addressCache.put(key, ref.element);

                    final class AddressHandler extends Lambda implements Function1 {
                        AddressHandler() {
                            super(1);
                        }

                        public final void handle(LocationHelper it) {
                            Intrinsics.checkParameterIsNotNull(it, "it");
                            ErrorLogger.log(receiver, "fetch getAddress "
                                    + ref.element.getAddressLine(0));
                            AddressCallback cb = callback;
                            Address address = ref.element;
                            Intrinsics.checkExpressionValueIsNotNull(address, "address");
                            cb.onAddress(address);
                        }

                        @Override
                        public Object invoke(Object p1) {
                            handle((LocationHelper) p1);
                            return Unit.INSTANCE;
                        }
                    }

                    // Posts the handler to the main thread; the background task finishes without
                    // waiting for it.
                    AsyncKt.uiThread(receiver, (Function1) new AddressHandler());
                } catch (Throwable e) {
                    // Lookup failures, such as the geocoder's IOException, leave the task here, so
                    // nothing is cached and the callback is not called.
                    throw rethrow(e);
                }
            }

            @Override
            public Object invoke(Object p1) {
                execute((AnkoAsyncContext) p1);
                return Unit.INSTANCE;
            }

            // Rethrows checked exceptions (such as the geocoder's IOException) without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        // Runs the task on a background thread with this helper as receiver and no exception
        // handler.
        AsyncKt.doAsync(this, null, (Function1) new ReverseGeocodeTask());
    }

    /**
     * Reverse-geocodes a status's coordinates and writes the result into its geo; if the status
     * has no geo or no coordinates, the callback is never called.
     */
    public final void resolveAddress(Status status, final StatusCallback callback) {
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(callback, "callback");

        if (!(status.getGeo() == null)) {
            Geo geo = status.getGeo();
            if (geo == null) {
                Intrinsics.throwNpe();
            }

            if (!(geo.getCoordinates() == null)) {
                // Index 0 is used as latitude and index 1 as longitude, so the array needs at
                // least two entries.
                double[] cs = geo.getCoordinates();
                if (cs == null) {
                    Intrinsics.throwNpe();
                }
                Location loc = new Location(LocationManager.GPS_PROVIDER);
                loc.setLatitude(cs[0]);
                loc.setLongitude(cs[1]);
                reverseGeocode(loc, new GeoAddressCallbackAdapter(status, callback));
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void getLastLocation(LocationFixCallback cb) {
        Intrinsics.checkParameterIsNotNull(cb, "cb");
        FusedLocationProviderClient flc = fusedLocationClient;
        if (flc != null) {
            Task<Location> task = flc.getLastLocation();
            if (task != null) {
                Task<Location> successTask = task.addOnSuccessListener(new LastLocationSuccessListener<Object>(cb));
                if (successTask != null) {
                    // On failure the callback is not called; the stack trace is printed and a
                    // fixed message is logged.
                    successTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public final void onFailure(Exception it) {
                            Intrinsics.checkParameterIsNotNull(it, "it");
                            it.printStackTrace();
                            ErrorLogger.log(LocationHelper.this, Unit.INSTANCE.toString());
                        }
                    });
                }
            }
        }
    }

    public final static LocationHelper getInstance() { return INSTANCE; }

    /**
     * May report twice: first the last-known fix if there is one, then the first fresh update. If
     * updates are already running, only the last-known fix reaches cb.
     */
    public final void getCurrentLocation(LocationFixCallback cb) {
        Intrinsics.checkParameterIsNotNull(cb, "cb");
        getLastLocation(new NullSafeLocationCallback(cb));
        startLocationUpdates(new NullSafeLocationListener(cb));
    }

    @SuppressLint("MissingPermission")
    public final void startLocationUpdates(final LocationFixCallback callback) {
        Intrinsics.checkParameterIsNotNull(callback, "cb");
        if (isUpdating) {
            return;
        }
        isUpdating = true;

        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(fastestInterval);

        // Takes a single fix, then stops the updates
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                // Stopping first clears isUpdating before the callback runs, so a callback that
                // starts updates again is not ignored.
                stopLocationUpdates();
                // A missing result yields a null location, which NullSafeLocationListener drops in
                // getCurrentLocation.
                Location current = result != null ? result.getLastLocation() : null;
                callback.onLocation(current);
            }
        };

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();
        LocationServices
                .getSettingsClient(App.Companion.getInstance().getApplicationContext())
                .checkLocationSettings(locationSettingsRequest);

        FusedLocationProviderClient flc = fusedLocationClient;
        flc.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Clears the flag even when nothing is running; it needs a prior startLocationUpdates, because
     * locationCallback must already be set.
     */
    public final void stopLocationUpdates() {
        isUpdating = false;
        FusedLocationProviderClient flc = fusedLocationClient;
        if (flc != null) {
            LocationCallback lc = locationCallback;
            if (lc == null) {
                Intrinsics.throwNpe();
            }
            flc.removeLocationUpdates(lc);
        }
        ErrorLogger.log(this, "stopLocationUpdate");
    }

    public final static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker p1) {
            this();
        }

        /**
         * Builds a view intent for a maps search at the address's coordinates, e.g. 35.5 and
         * 139.25 give query=35.5,139.25.
         */
        public final Intent buildMapsIntent(Address address) {
            Intrinsics.checkParameterIsNotNull(address, "address");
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
