package com.ralvarix.omnichat.customutils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.CameraVideoPicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.VideoPicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.callbacks.VideoPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.kbeanie.multipicker.api.entity.ChosenVideo;
import com.ralvarix.omnichat.revamp.gallery.album.activity.AlbumActivity;

import java.util.List;

/**
 * Takes photos and videos with the camera or picks them from the album for a screen, asking for
 * the permissions first, and hands what was chosen to listener (or callback). The screen passes
 * its onActivityResult to handleActivityResult. savePath is the camera's output file, which the
 * screen keeps across a restart.
 * <p>
 * The callers name the openers as their dialogs list them: recordVideo and openCamera take a
 * photo with the camera (the "Camera" item, which waits while a call bubble holds the camera);
 * takePhoto and permissionListener pick one from the album through the system's picker;
 * openGallery and captureVideo open the app's own album (revamp/gallery) for request 345, up to
 * maxSelected pictures (0: its own cap), whose "selectedPhoto" the screen reads itself.
 */
public class MediaPickerUtil {
    public Activity activity;
    public Activity host;
    private final Fragment fragment;
    public String savePath;
    public int maxSelected;
    public CustomPickerUtilListener listener;
    public CustomPickerUtilListener callback;

    private final PermissionUtils.PermissionCallback cameraCallback = new Granted() {
        @Override
        public void onGranted() {
            CameraImagePicker picker = fragment != null ? new CameraImagePicker(fragment) : new CameraImagePicker(activity);
            picker.setImagePickerCallback(imageCallback);
            savePath = picker.pickImage();
        }
    };

    public PermissionUtils.PermissionCallback takeVideoCallback = new Granted() {
        @Override
        public void onGranted() {
            CameraVideoPicker picker = fragment != null ? new CameraVideoPicker(fragment) : new CameraVideoPicker(activity);
            picker.setVideoPickerCallback(videoCallback);
            savePath = picker.pickVideo();
        }
    };

    public PermissionUtils.PermissionCallback videoGalleryCallback = new Granted() {
        @Override
        public void onGranted() {
            VideoPicker picker = fragment != null ? new VideoPicker(fragment) : new VideoPicker(activity);
            picker.setVideoPickerCallback(videoCallback);
            picker.pickVideo();
        }
    };

    public PermissionUtils.PermissionCallback permissionListener = new Granted() {
        @Override
        public void onGranted() {
            ImagePicker picker = fragment != null ? new ImagePicker(fragment) : new ImagePicker(activity);
            picker.setImagePickerCallback(imageCallback);
            if (maxSelected > 1) {
                picker.allowMultiple();
            }
            picker.pickImage();
        }
    };

    private final PermissionUtils.PermissionCallback albumCallback = new Granted() {
        @Override
        public void onGranted() {
            Intent intent = new Intent(activity, AlbumActivity.class);
            if (maxSelected > 0) {
                intent.putExtra("com.ralvarix.omnichat.intent.action.INTENT_GALLERY_MAX_SELECTED", maxSelected);
            }
            if (fragment != null) {
                fragment.startActivityForResult(intent, 345);
            } else {
                activity.startActivityForResult(intent, 345);
            }
        }
    };

    private final ImagePickerCallback imageCallback = new ImagePickerCallback() {
        @Override
        public void onImagesChosen(List<ChosenImage> images) {
            if (maxSelected > 0 && images.size() > maxSelected) {
                images = images.subList(0, maxSelected);
            }
            CustomPickerUtilListener target = target();
            if (target != null) target.onImagesPicked(images);
        }

        @Override
        public void onError(String message) {
            CustomPickerUtilListener target = target();
            if (target != null) target.onPickCancelled();
        }
    };

    private final VideoPickerCallback videoCallback = new VideoPickerCallback() {
        @Override
        public void onVideosChosen(List<ChosenVideo> videos) {
            CustomPickerUtilListener target = target();
            if (target != null) target.onVideosPicked(videos);
        }

        @Override
        public void onError(String message) {
            CustomPickerUtilListener target = target();
            if (target != null) target.onPickCancelled();
        }
    };

    public MediaPickerUtil(Activity activity) {
        this.activity = activity;
        this.host = activity;
        this.fragment = null;
    }

    public MediaPickerUtil(Activity activity, int maxSelected) {
        this(activity);
        this.maxSelected = maxSelected;
    }

    /**
     * Results then come to the fragment's onActivityResult.
     */
    public MediaPickerUtil(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.host = activity;
        this.fragment = fragment;
    }

    public void takePhoto() {
        PermissionUtils.requestStoragePermission(activity, permissionListener);
    }

    public void openCamera() {
        PermissionUtils.requestCameraStoragePermission(activity, cameraCallback);
    }

    public void recordVideo() {
        openCamera();
    }

    public void openGallery() {
        PermissionUtils.requestStoragePermission(activity, albumCallback);
    }

    public void captureVideo() {
        openGallery();
    }

    /**
     * True when the result was one of this picker's, which then reaches the listener; a cancelled
     * pick tells the listener so.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Picker.PICK_IMAGE_CAMERA && requestCode != Picker.PICK_IMAGE_DEVICE
                && requestCode != Picker.PICK_VIDEO_CAMERA && requestCode != Picker.PICK_VIDEO_DEVICE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            CustomPickerUtilListener target = target();
            if (target != null) target.onPickCancelled();
            return true;
        }
        if (requestCode == Picker.PICK_IMAGE_CAMERA) {
            CameraImagePicker picker = fragment != null ? new CameraImagePicker(fragment, savePath) : new CameraImagePicker(activity, savePath);
            picker.setImagePickerCallback(imageCallback);
            picker.submit(data);
        } else if (requestCode == Picker.PICK_IMAGE_DEVICE) {
            ImagePicker picker = fragment != null ? new ImagePicker(fragment) : new ImagePicker(activity);
            picker.setImagePickerCallback(imageCallback);
            picker.submit(data);
        } else if (requestCode == Picker.PICK_VIDEO_CAMERA) {
            CameraVideoPicker picker = fragment != null ? new CameraVideoPicker(fragment, savePath) : new CameraVideoPicker(activity, savePath);
            picker.setVideoPickerCallback(videoCallback);
            picker.submit(data);
        } else {
            VideoPicker picker = fragment != null ? new VideoPicker(fragment) : new VideoPicker(activity);
            picker.setVideoPickerCallback(videoCallback);
            picker.submit(data);
        }
        return true;
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        return handleActivityResult(requestCode, resultCode, data);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return handleActivityResult(requestCode, resultCode, data);
    }

    private CustomPickerUtilListener target() {
        return listener != null ? listener : callback;
    }

    private abstract static class Granted implements PermissionUtils.PermissionCallback {
        @Override
        public void onDenied() {
        }
    }

    /**
     * What was picked. Screens implement the names they use: onImagesPicked hands on to
     * onFilesPicked, onVideosPicked to onMediaPicked and onPickCancelled to onCancelled.
     */
    public interface CustomPickerUtilListener {
        default void onImagesPicked(List<ChosenImage> images) {
            onFilesPicked(images);
        }

        default void onFilesPicked(List<ChosenImage> images) {
        }

        default void onVideosPicked(List<ChosenVideo> videos) {
            onMediaPicked(videos);
        }

        default void onMediaPicked(List<ChosenVideo> videos) {
        }

        default void onPickCancelled() {
            onCancelled();
        }

        default void onCancelled() {
        }
    }
}
