package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.group.GroupImage;
import com.fanzhou.widget.InputDialog;
import com.fanzhou.widget.ListPopupMenu;

import java.io.File;
import java.util.Collections;

/**
 * Base of the group pages. It keeps the host activity, and runs the change of a group picture:
 * the image menu, picking a picture, cropping it (startCrop, into a temporary file) and handing
 * the cropped file to uploadCover.
 */
public abstract class BaseGroupFragment extends Fragment {
    public static final int REQUEST_PICK_IMAGE = 0xff31;
    public static final int REQUEST_CROP_IMAGE = 0xff32;
    /** The kind of picture being changed, handed to startCrop. */
    public static final int IMAGE_TYPE_COVER = 1;
    static final String MENU_PICK_IMAGE = "从相册选择";

    public FragmentActivity mActivity;
    private File cropFile;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = getActivity();
    }

    /** True when there is no host, the host is finishing, or the fragment is detached or not added. */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || isDetached() || !isAdded();
    }

    /** Offers to replace the picture (null: the group's cover) with one from the album. */
    public void showImageMenu(GroupImage image) {
        final ListPopupMenu menu = new ListPopupMenu();
        menu.init(getActivity(), Collections.singletonList(MENU_PICK_IMAGE));
        menu.setOnItemClickListener(new InputDialog.OnInputListener() {
            @Override
            public void onInput(String text) {
                menu.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        menu.show(getView(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            Uri picked = data.getData();
            cropFile = new File(getActivity().getCacheDir(), "group_crop_" + System.currentTimeMillis() + ".jpg");
            startCrop(picked.toString(), IMAGE_TYPE_COVER, REQUEST_CROP_IMAGE, cropFile);
        } else if (requestCode == REQUEST_CROP_IMAGE && cropFile != null && cropFile.length() > 0) {
            uploadCover(cropFile.getPath());
        }
    }

    /** Starts cropping the picture at filePath (a URI) into tempFile; its result comes with requestCode. */
    protected abstract void startCrop(String filePath, int requestType, int requestCode, File tempFile);

    /** Uploads the cropped picture file as the group's cover. */
    protected abstract void uploadCover(String coverPath);
}
