/*
 * Clicks the choose-photo button twice and answers each pick through Robolectric's result hook. A
 * cancel must start nothing, and an OK carrying a content URI must open the editor with that URI
 * as the imageUri string. getNextStartedActivity consumes the intent it returns, so each call sees
 * only what started after the previous call.
 */
package com.ralsatro.girlfriendphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void pickedImageOpensTheEditorAndACancelledPickStartsNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.choosePhotoButton).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancel with null data must not reach the editor launch.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        home.findViewById(R.id.choosePhotoButton).performClick();
        pick = shadow.getNextStartedActivity();
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EffectsApplicationPage.class.getName(), editor.getComponent().getClassName());
        assertEquals("content://media/images/7", editor.getStringExtra("imageUri"));
    }
}
