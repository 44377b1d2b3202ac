/*
 * Shows a promo screen. The activity sets its layout and, on a fresh start, places
 * UserPromoFragment, which only inflates its view, into the container.
 */
package tv.daldatro.mobile.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class UserPromoActivity extends LoggedUserAvtivity {
    public static class UserPromoFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_user_promo, container, false);

            LinearLayout promoLayout = rootView.findViewById(R.id.activity_pro_ll_promo);

            return rootView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Calls the superclass's two-argument onCreate with false, as WebViewActivity does.
        super.onCreate(savedInstanceState, false);
        setContentView(R.layout.activty_user_promo);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction()
                    .add(R.id.container, new UserPromoFragment())
                    .commit();
        }
    }
}
