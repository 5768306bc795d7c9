/*
 * Prepares the Robolectric device the app tests run on and plays the outside parties the app talks
 * to. setUp must run first: it declares a camera, grants the permissions, stores a GPS last-known
 * fix at LATITUDE/LONGITUDE, switches Bluetooth on and bonds one printer, which printed() later
 * reads back. takePhoto answers the capture request an activity last started. The two nested
 * shadows replace Geocoder and BluetoothSocket, so address lookups and the printer connection work
 * without hardware.
 */
package com.norribex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.norribex.util.Constants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/** The host's part: the Robolectric device with a camera, a location fix and a paired Bluetooth printer. */
public class Device {

    public static final double LATITUDE = 12.9716, LONGITUDE = 77.5946;
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set only by setUp. printed() dereferences it, so calling printed() before setUp fails with a
     * NullPointerException.
     */
    static BluetoothDevice printer;

    public static void setUp(Application app) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The printer is the adapter's only bonded device, so a walk over the bonded set meets
        // just this one.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName(Constants.BLUETOOTH_CODE);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /** What the printer has received so far. */
    public static String printed() throws Exception {
        // Asking the same device for a socket again reaches the socket shadow Robolectric keeps
        // for it (see PrinterLink), whose output sink holds what the app wrote. available() sizes
        // the buffer so one read takes it, and the bytes are decoded as UTF-8.
        InputStream in = shadowOf(printer.createRfcommSocketToServiceRecord(SERIAL_PORT)).getOutputStreamSink();
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return new String(bytes, "UTF-8");
    }

    /** The camera app: answers the last capture request with a photo (into EXTRA_OUTPUT, or as the thumbnail). */
    public static void takePhoto(Activity activity) throws Exception {
        // Needs a pending startActivityForResult call from the activity; this consumes the next
        // one.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A small 40×30 bitmap in one solid colour gives the app real image data to save or show.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2E7D32);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        // With EXTRA_OUTPUT set, the photo is written as a JPEG at quality 90 to that Uri's path
        // and the result intent stays empty. Without it, the bitmap travels in the "data" extra.
        // These are the two ways a capture request can be answered.
        if (output != null) {
            try (FileOutputStream out = new FileOutputStream(output.getPath())) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } else {
            result.putExtra("data", photo);
        }
        // Delivers RESULT_OK against the original request intent, so the activity's result
        // handling runs as it would after a camera app returns.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /** The device's geocoder: the street address at the location fix. */
    @Implements(android.location.Geocoder.class)
    public static class Geocoder {
        /**
         * Ignores the coordinates and maxResults and always returns the same single address, so
         * every lookup in a test yields these street, city, state, country and postal-code values.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "12 MG Road");
            address.setAddressLine(1, "Ashok Nagar");
            address.setLocality("Bengaluru");
            address.setAdminArea("Karnataka");
            address.setCountryName("India");
            address.setPostalCode("560001");
            return Collections.singletonList(address);
        }
    }

    /** The printer's serial link: it takes a new connection after the app closes one (Robolectric keeps one socket),
     *  sends nothing, and its input fails once closed, as a real socket's does. */
    @Implements(BluetoothSocket.class)
    public static class PrinterLink extends ShadowBluetoothSocket {
        /**
         * volatile, so a close made on one thread is seen by a stream polled on another.
         */
        private volatile boolean closed;

        @Implementation
        protected void connect() {
            // Reopening clears the flag, so the one reused socket serves a fresh connection after
            // the app closed the last one.
            closed = false;
        }

        @Implementation
        protected void close() {
            closed = true;
        }

        @Implementation
        protected InputStream getInputStream() {
            // A new stream per call that reads the shared flag. Before close, available() reports
            // 0, meaning the printer never sends anything; after close, it throws like a dead
            // socket.
            return new InputStream() {
                @Override
                public int available() throws IOException {
                    if (closed) throw new IOException("socket closed");
                    return 0;
                }

                @Override
                public int read() throws IOException {
                    // Every read fails at once, so code that waits for a printer reply gets an
                    // IOException instead of blocking.
                    throw new IOException("socket closed");
                }
            };
        }
    }
}
