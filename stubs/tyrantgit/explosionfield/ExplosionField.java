/*
 * Stand-in for the tyrantgit ExplosionField library, which no registry here serves: explode()
 * plays out the view's disappearance by shrinking and fading it, without the particle effect.
 */
package tyrantgit.explosionfield;

import android.app.Activity;
import android.view.View;

public class ExplosionField {

    public static ExplosionField attach2Window(Activity activity) {
        return new ExplosionField();
    }

    public void explode(View view) {
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(500).start();
    }
}
