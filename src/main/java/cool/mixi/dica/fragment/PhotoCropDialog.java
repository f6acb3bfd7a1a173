/*
 * Full-screen dialog that lets the user crop and rotate the photo named by the "photoUri"
 * argument, then hands the result back as a JPEG file path. onCreateView decodes the file into
 * croppedBitmap and wires four buttons: crop replaces croppedBitmap with the view's cropped image,
 * rotate turns only the displayed image, reset decodes the source again, and OK calls saveToFile.
 * saveToFile writes croppedBitmap to a temp file and asks the media scanner to index it. It then
 * calls the target fragment's onActivityResult with the path under "photoUri" and dismisses.
 */
package cool.mixi.dica.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.theartofdev.edmodo.cropper.CropImageView;

import cool.mixi.dica.R;
import cool.mixi.dica.Resources;
import cool.mixi.dica.location.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;

public final class PhotoCropDialog extends BaseFragment {
    /**
     * Absolute path taken from the arguments. The reset button decodes it again.
     */
    private String photoUri;
    private CropImageView cropView;
    /**
     * The bitmap that saveToFile writes: first the decoded source, then each crop result.
     */
    private Bitmap croppedBitmap;
    private HashMap viewCache;
    /**
     * Defaults to the current time in milliseconds. onCreateView replaces it with the source
     * file's name when that name is non-empty.
     */
    private String originalFileName = String.valueOf(new Date().getTime());

    private void saveToFile() {
        // Nothing was decoded, so there is nothing to save or report.
        if (croppedBitmap == null) {
            dismiss();
            return;
        }
        try {
            OutputStream out = null;
            ErrorLogger.logDebug(this, "originalFileName " + originalFileName);
            // The name, its extension made .jpg, is used as the temp file suffix, so the saved file
            // ends with the source file's name as a JPEG.
            File file = File.createTempFile(getString(R.string.app_name), String.valueOf(originalFileName).replaceFirst("\\.[^.]*$", "") + ".jpg");
            try {
                out = new FileOutputStream(file);
                if (croppedBitmap != null) {
                    // Quality is 70 of 100.
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                }
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity != null) {
                    // The scan broadcast is sent only while attached to an activity.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                }
                Intent intent = new Intent();
                intent.putExtra("photoUri", file.getAbsolutePath());
                // The result goes straight to the target fragment, with the request code it was
                // set with. With no target, the file is still written but no one receives the
                // path.
                androidx.fragment.app.Fragment target = getTargetFragment();
                if (target != null) {
                    target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
                dismiss();
            } catch (Exception e) {
                ErrorLogger.logError(this, "saveToFile " + e.getMessage());
            } finally {
                if (out != null) {
                    out.close();
                }
                // Runs whether or not writing succeeded, so the file is marked for removal at VM
                // exit even after the path was handed out.
                file.deleteOnExit();
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fg_photo_process, container);
        // Missing arguments, a missing "photoUri" or a file that does not exist all end with dismiss()
        // and return the inflated view unchanged.
        if (getArguments() == null) {
            dismiss();
            return rootView;
        }

        Bundle arguments = getArguments();
        photoUri = arguments != null ? arguments.getString("photoUri") : null;
        ErrorLogger.logDebug(this, "originalFileUri " + photoUri);
        if (photoUri == null) {
            dismiss();
            return rootView;
        }
        final File f = new File(photoUri);
        if (!f.exists()) {
            dismiss();
            return rootView;
        }
        // Decoded before any view setup, so croppedBitmap holds the full source even if crop is
        // never pressed. A file that BitmapFactory cannot decode leaves it null.
        croppedBitmap = BitmapFactory.decodeFile(photoUri);
        if (f.getName() != null && f.getName().length() != 0) {
            originalFileName = f.getName();
        }
        cropView = rootView != null ? (CropImageView) rootView.findViewById(Resources.Ids.cropImageView) : null;
        // The view loads the image on its own, separately from the bitmap decoded above.
        cropView.setImageUriAsync(Uri.fromFile(f));
        if (rootView != null) {
            Button crop = (Button) rootView.findViewById(Resources.Ids.crop);
            if (crop != null) {
                crop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rootView != null) {
                            CropImageView imageView = (CropImageView) rootView.findViewById(Resources.Ids.cropImageView);
                            if (imageView != null) {
                                // Looks the crop view up again rather than using cropView. A null
                                // crop result keeps the previous bitmap.
                                Bitmap croppedImage = imageView.getCroppedImage();
                                if (croppedImage != null) {
                                    croppedBitmap = croppedImage;
                                    // Showing the crop in the view means a further crop works on
                                    // the already cropped image.
                                    cropView.setImageBitmap(croppedImage);
                                }
                            }
                        }
                    }
                });
            }
        }
        if (rootView != null) {
            Button rotate = (Button) rootView.findViewById(Resources.Ids.crop_rotate);
            if (rotate != null) {
                rotate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rotation changes only what the view shows. croppedBitmap keeps its old
                        // pixels until crop is pressed again.
                        cropView.rotateImage(90);
                    }
                });
            }
        }
        Button reset = (Button) rootView.findViewById(Resources.Ids.crop_reset);
        if (reset != null) {
            reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Back to the original image, which OK then saves.
                    croppedBitmap = BitmapFactory.decodeFile(photoUri);
                    cropView.setImageUriAsync(Uri.fromFile(f));
                }
            });
        }
        ((Button) rootView.findViewById(Resources.Ids.crop_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever croppedBitmap holds at the moment of the click.
                saveToFile();
            }
        });
        return rootView;
    }

    @Override
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Own copy of the cache logic, using this class's map rather than BaseFragment's.
     */
    @Override
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Runs on every start and stretches the dialog window to fill the screen in both
        // directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original checked exception is thrown unchanged. The
        // return type only lets callers write throw, so the compiler sees that path end.
        throw (T) thrown;
    }
}
