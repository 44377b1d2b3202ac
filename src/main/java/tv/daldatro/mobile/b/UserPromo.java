/*
 * Hosts a promo screen: the activity sets the user-home layout and, on first creation only, adds a
 * fragment that inflates the promo layout into the container.
 */
package tv.daldatro.mobile.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class UserPromo extends LoggedUserAvtivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both boolean flags go to the LoggedUserAvtivity overload, whose behaviour is defined
        // there.
        super.onCreate(savedInstanceState, false, true);
        setContentView(R.layout.activity_user_home);
        // The add is skipped when state is restored because the fragment manager recreates the
        // fragment added earlier, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.conteiner, new UserPromo.UserPromoFragment()).commit();
        }

    }

    public static class UserPromoFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.activity_user_promo, group, false);
            LinearLayout linearLayoutDownloadIos = (LinearLayout)rootView.findViewById(R.id.user_promo_download_ios);
            return rootView;
        }
    }
}
