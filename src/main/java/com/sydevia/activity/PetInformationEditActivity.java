/*
 * Fills six edit fields and the photo from the profile passed in, or from an empty one. The title
 * bar's right button copies the fields back and writes the profile as a string to a file, while
 * the left button leaves without saving. A save closes the screen only when the write succeeds.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.data.PetInformationBean;
import com.sydevia.fragment.PetMonitorFragment;
import com.sydevia.utils.FileUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import java.io.IOException;

/** Edits the profile given in "petInformation" and saves it to PetMonitorFragment.petPath. */
public class PetInformationEditActivity extends BaseActivity {
    private PetInformationBean bean;
    private EditText mName, mSex, mWeight, mAge, mVarieties, mFeatures;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pet_information_edit);
        bean = (PetInformationBean) getIntent().getSerializableExtra("petInformation");
        // Without the extra, an empty profile is edited, and saving writes it to the same file.
        if (bean == null) {
            bean = new PetInformationBean();
        }
        mName = fill(R.id.edit_pet_name, bean.petName);
        mSex = fill(R.id.edit_pet_sex, bean.petSex);
        mWeight = fill(R.id.edit_pet_weight, bean.petWeight);
        mAge = fill(R.id.edit_pet_age, bean.petAge);
        mVarieties = fill(R.id.edit_pet_varieties, bean.petVarieties);
        mFeatures = fill(R.id.edit_pet_features, bean.petFeatures);
        // A missing path, or a file that cannot be decoded, leaves the layout's default image.
        Bitmap photo = bean.petPhotoPath == null ? null : BitmapFactory.decodeFile(bean.petPhotoPath);
        if (photo != null) {
            ((ImageView) findViewById(R.id.edit_pet_photo)).setImageBitmap(PetMonitorFragment.getOvalBitmap(photo));
        }
        XTitleBar title = findViewById(R.id.pet_edit_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        title.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                save();
            }
        });
    }

    /**
     * Finds the field, shows the value (null shows as empty) and returns the field for save().
     */
    private EditText fill(int id, String text) {
        EditText et = findViewById(id);
        et.setText(text);
        return et;
    }

    /**
     * Overwrites all six fields, changed or not, then serialises the whole profile. On an
     * IOException a toast appears and the screen stays open, so the user can try again.
     */
    private void save() {
        bean.petName = mName.getText().toString();
        bean.petSex = mSex.getText().toString();
        bean.petWeight = mWeight.getText().toString();
        bean.petAge = mAge.getText().toString();
        bean.petVarieties = mVarieties.getText().toString();
        bean.petFeatures = mFeatures.getText().toString();
        try {
            FileUtils.writeSDFile(PetMonitorFragment.petPath, FileUtils.object2String(bean));
            finish();
        } catch (IOException e) {
            Toast.makeText(this, R.string.pet_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
