/*
 * Follows PetMonitorFragment's pet profile through a round trip to PetInformationEditActivity. The
 * fragment first writes a default photo and shows an empty name, and its edit button hands a
 * PetInformationBean to the editor. The values saved in the editor must then show after the host
 * pauses and resumes, even once the photo file can no longer be decoded.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydevia.activity.PetInformationEditActivity;
import com.sydevia.data.PetInformationBean;
import com.xm.csee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The pet's profile on PetMonitorFragment, hosted in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PetMonitorFragmentTest {

    @Test
    public void profileDefaultsThenEditedValuesShow() throws Exception {
        // setup runs the host through create, start and resume, and commitNow adds the fragment at
        // once, so getView is ready for the lines that follow.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PetMonitorFragment f = new PetMonitorFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // The fragment is expected to have written a non-empty default photo named petPhoto.jpg in
        // the app's files directory when it was added.
        File photo = new File(host.get().getFilesDir(), "petPhoto.jpg");
        assertTrue(photo.length() > 0);
        assertEquals("", ((TextView) f.getView().findViewById(R.id.pet_name)).getText().toString());
        assertNotNull(((ImageView) f.getView().findViewById(R.id.pet_photo)).getDrawable());

        f.getView().findViewById(R.id.pet_edit).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(PetInformationEditActivity.class.getName(), intent.getComponent().getClassName());
        PetInformationBean given = (PetInformationBean) intent.getSerializableExtra("petInformation");
        assertEquals(photo.getAbsolutePath(), given.petPhotoPath);

        // The editor is built from the intent the fragment sent, so it receives the same bean. The
        // fifth child of its title bar is then clicked, and the test expects that click to save
        // and finish the editor.
        PetInformationEditActivity edit = Robolectric.buildActivity(PetInformationEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_pet_name)).setText("Mimi");
        ((EditText) edit.findViewById(R.id.edit_pet_age)).setText("3");
        ((ViewGroup) edit.findViewById(R.id.pet_edit_title)).getChildAt(4).performClick();
        assertTrue(edit.isFinishing());

        // No result goes from the editor back to the fragment, so the new name and age can only
        // come from what the editor stored and the fragment reads again on resume.
        host.pause().resume();
        assertEquals("Mimi", ((TextView) f.getView().findViewById(R.id.pet_name)).getText().toString());
        assertEquals("3", ((TextView) f.getView().findViewById(R.id.pet_age)).getText().toString());
        assertNotNull(((ImageView) f.getView().findViewById(R.id.pet_photo)).getDrawable());

        // With invalid image data disallowed, Robolectric's BitmapFactory fails on the three bytes
        // written next. This resume must therefore cope with an undecodable photo and still show
        // the name.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        host.pause().resume();
        assertEquals("Mimi", ((TextView) f.getView().findViewById(R.id.pet_name)).getText().toString());
    }
}
