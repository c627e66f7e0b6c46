/*
 * Shows a pet profile and feeding totals. On each resume it reads a serialized PetInformationBean
 * from the file at petPath and fills the text fields. It then loads the stored photo, downsampled
 * to the photo view's size and cropped to an oval. If nothing could be read, it writes a default
 * avatar to petPhotoPath instead. Tapping the profile area or the edit icon copies the visible
 * fields into the bean and opens PetInformationEditActivity with it, and the next onResume reloads
 * the file.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.xm.csee.R;
import com.sydevia.activity.PetInformationEditActivity;
import com.sydevia.data.PetInformationBean;
import com.sydevia.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PetMonitorFragment extends BaseFragment {

    private Activity mActivity;
    private ImageView mPetPhoto, mPetEdit;
    private TextView mPetName, mPetSex, mPetWeight, mPetAge, mPetVarieties, mPetFeatures;
    private TextView manualText, manualNumText, autoText, autoNumText, addText, addNumText;
    /**
     * Location of the serialized profile, set in onAttach. Because the field is public and static,
     * it holds the value from the most recently attached fragment.
     */
    public static String petPath = "";
    /**
     * Fixed location of the pet photo. The default avatar is written here, and this path is also
     * handed to the edit screen in the bean.
     */
    String petPhotoPath = "";
    RelativeLayout relativeLayout;
    /**
     * Starts as an empty bean so the click handlers have one to fill before any file has been
     * read.
     */
    PetInformationBean bean = new PetInformationBean();


    @Override
    public void onAttach(Context context) {
        // The cast requires the host context to be an Activity.
        mActivity = (Activity) context;
        petPath = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "/petDataPath.txt";
        petPhotoPath = mActivity.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "petPhoto.jpg";
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pet_monitor, container, false);
        initView(view);
        BaseActivity.InitItemLaguage(GetRootLayout(view));
        return view;
    }

    /**
     * Totals are pairwise sums: setNum(3, 2, 5, 1) shows 8 in addText and 3 in addNumText. The
     * text views come from initView, so this must be called after onCreateView.
     */
    public void setNum(int autoNum, int autoTimes, int manualNum, int manualTimes) {
        autoText.setText(String.valueOf(autoNum));
        autoNumText.setText(String.valueOf(autoTimes));
        manualText.setText(String.valueOf(manualNum));
        manualNumText.setText(String.valueOf(manualTimes));
        addText.setText(String.valueOf(manualNum + autoNum));
        addNumText.setText(String.valueOf(autoTimes + manualTimes));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If reading throws IOException, bean keeps its previous value (from the last resume,
            // or the empty initial bean), and the fields are refilled from it.
            bean = (PetInformationBean) FileUtils.string2Object(new String(FileUtils.readSDFile(petPath)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null result means there is no saved profile. The default avatar is written to
        // petPhotoPath so the path later handed to the edit screen points at an existing image,
        // and a fresh bean replaces null for the click handlers.
        if (bean == null) {
            saveMyBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_avatar));
            bean = new PetInformationBean();
        } else {
            mPetName.setText(bean.petName);
            mPetSex.setText(bean.petSex);
            mPetWeight.setText(bean.petWeight);
            mPetAge.setText(bean.petAge);
            mPetVarieties.setText(bean.petVarieties);
            mPetFeatures.setText(bean.petFeatures);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // These layout params must hold fixed pixel sizes, because the photo dimensions are
            // divided by them below.
            int widthImg = mPetPhoto.getLayoutParams().width;
            int heightImg = mPetPhoto.getLayoutParams().height;
            // This first pass reads only the image dimensions into opt, without decoding pixels.
            opt.inJustDecodeBounds = true;
// 获取Bitmap资源的宽和高
            BitmapFactory.decodeFile(bean.petPhotoPath, opt);
            int bitmapWidth = opt.outWidth;
            int bitmapHeight = opt.outHeight;
            // The larger integer ratio becomes the downsampling factor. A 1200 by 900 photo in a
            // 200 by 200 view gives max(6, 4) = 6. The decoder may round that down to 4, which
            // yields a 300 by 225 bitmap.
            int max = Math.max(bitmapWidth / widthImg, bitmapHeight / heightImg);
            opt.inSampleSize = max;
            opt.inPurgeable = true;
            opt.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(bean.petPhotoPath, opt);
            // The circular crop runs on the downsampled bitmap, which keeps the new canvas small.
            // A missing or unreadable photo decodes to null and leaves the shown image as it is.
            if (bitmap != null) {
                bitmap = getOvalBitmap(bitmap);
                mPetPhoto.setImageBitmap(bitmap);
            }
        }
    }

    private void initView(View view) {
        mPetPhoto = view.findViewById(R.id.pet_photo);
        relativeLayout = view.findViewById(R.id.relativeLayout_pet);
        // The profile area and the edit icon start the same edit flow.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies what is displayed rather than the last loaded bean, so the editor opens
                // with the current screen values. putExtra requires the bean to be Serializable or
                // Parcelable.
                bean.petName = mPetName.getText().toString();
                bean.petAge = mPetAge.getText().toString();
                bean.petSex = mPetSex.getText().toString();
                bean.petFeatures = mPetFeatures.getText().toString();
                bean.petVarieties = mPetVarieties.getText().toString();
                bean.petWeight = mPetWeight.getText().toString();
                bean.petPhotoPath = petPhotoPath;
                Intent intent = new Intent(mActivity, PetInformationEditActivity.class);
                intent.putExtra("petInformation", bean);
                startActivity(intent);
            }
        });
        mPetEdit = view.findViewById(R.id.pet_edit);
        mPetEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.petName = mPetName.getText().toString();
                bean.petAge = mPetAge.getText().toString();
                bean.petSex = mPetSex.getText().toString();
                bean.petFeatures = mPetFeatures.getText().toString();
                bean.petVarieties = mPetVarieties.getText().toString();
                bean.petWeight = mPetWeight.getText().toString();
                bean.petPhotoPath = petPhotoPath;
                Intent intent = new Intent(mActivity, PetInformationEditActivity.class);
                intent.putExtra("petInformation", bean);
                startActivity(intent);
            }
        });
        mPetName = view.findViewById(R.id.pet_name);
        mPetSex = view.findViewById(R.id.pet_sex);
        mPetWeight = view.findViewById(R.id.pet_weight);
        mPetAge = view.findViewById(R.id.pet_age);
        mPetVarieties = view.findViewById(R.id.pet_varieties);
        mPetFeatures = view.findViewById(R.id.pet_features);

        manualText = view.findViewById(R.id.manual_feeding);
        manualNumText = view.findViewById(R.id.manual_feeding_num);
        autoText = view.findViewById(R.id.auto_feeding);
        autoNumText = view.findViewById(R.id.auto_feeding_num);
        addText = view.findViewById(R.id.add_feeding);
        addNumText = view.findViewById(R.id.add_feeding_num);
    }

    /**
     * Draws an opaque oval inscribed in the full bitmap bounds, then draws the source with SRC_IN
     * so only pixels under the oval are kept. A 200 by 150 input therefore yields an ellipse with
     * transparent corners, not a circle. The paint color only supplies the mask's alpha.
     */
    public static Bitmap getOvalBitmap(Bitmap bitmap) {
        // 创建一个位图对象，然后使用画布去绘制这个位图对象。就退出了裁剪图形的效果
        Bitmap paintingBoard = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(paintingBoard);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);// 设置画笔无锯齿
        canvas.drawARGB(0x0, 0, 0, 0); // 填充整个Canvas(透明色)
        paint.setColor(0xff424242);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));// 设置两张图片相交时的模式
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return paintingBoard;
    }

    /**
     * Writes the bitmap as a full-quality JPEG to petPhotoPath, creating the file first when it is
     * missing. Each IO error is printed, and the following steps still run.
     */
    public void saveMyBitmap(Bitmap bitmap) {
        File file = new File(petPhotoPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
