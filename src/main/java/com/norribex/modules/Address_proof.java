/*
 * Lets the user supply an address-proof photo from the camera or the gallery and previews it in an
 * ImageView. Both buttons launch with request code 0, so the flag field, set just before each
 * launch, records the source and chooses how onActivityResult handles the returned intent. A
 * camera result is the bitmap in the intent extras, which is also written as a JPEG to external
 * storage. A gallery result is loaded from the returned content URI.
 */
package com.norribex.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Address_proof extends Fragment{
    HomeActivity parent;
    View v;
    Button btnTakePhoto,btnUploadPhoto;
    ImageView imgView;
    /**
     * Starts at 0 and becomes 1 for the camera or 2 for the gallery; any other value makes
     * onActivityResult ignore the result.
     */
    int flag = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.address_proof, container, false);
        Utility.toolbar(parent,this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);

        btnTakePhoto = (Button)v.findViewById(R.id.btnTakePhoto);
        btnUploadPhoto = (Button)v.findViewById(R.id.btnUploadPhoto);
        imgView = (ImageView)v.findViewById(R.id.image_view);

        Utility.hideCircularMenu(parent,v);

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 0);
            }
        });
        btnUploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag =2;
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 0);
            }
        });

        return v;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped. requestCode is not checked, so only flag tells the two
        // sources apart.
        if (resultCode == Activity.RESULT_OK) {
            if (flag ==2)
                onSelectFromGalleryResult(data);
            else if (flag == 1)
                onCaptureImageResult(data);
        }
    }
    private void onSelectFromGalleryResult(Intent data) {
        // If data is null or loading throws IOException, bm stays null, and the ImageView is
        // resized and then cleared.
        Bitmap bm=null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Sets the preview to 300 by 300 pixels, and FIT_XY stretches the image to fill it without
        // keeping the aspect ratio.
        imgView.getLayoutParams().height = 300;
        imgView.getLayoutParams().width = 300;
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageBitmap(bm);
    }
    private void onCaptureImageResult(Intent data) {
        // An ACTION_IMAGE_CAPTURE intent without an output URI returns a small thumbnail in the
        // "data" extra; a null intent or missing extras here throws NullPointerException.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // 100 is the highest JPEG quality setting.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Names the file after the current time in milliseconds and places it at the root of
        // external storage.
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            fo = new FileOutputStream(destination);
            // The inner finally closes the stream even if write fails. Open, write and close
            // errors are all caught and only logged, so the preview below still shows.
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Unlike the gallery path, no scale type is set here, so the ImageView keeps the scaling
        // from its layout.
        imgView.getLayoutParams().height = 300;
        imgView.getLayoutParams().width = 300;
        imgView.setImageBitmap(thumbnail);
    }
}
