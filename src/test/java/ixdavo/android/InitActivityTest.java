/*
 * On a first launch, InitActivity starts the brotherhood creation screen. The started intent is
 * read from the shadow without building that activity.
 */
package ixdavo.android;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	@Test
	public void primerArranqueAbreLaFundacionDeLaCofradia() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		Intent siguiente = Shadows.shadowOf(init).getNextStartedActivity();
		assertEquals(CrearCofradiaActivity.class.getName(), siguiente.getComponent().getClassName());
	}
}
